package com.branoro.rest.result;

/**
 * Answer to a scanned computer-login code: the token that confirms or cancels that login.
 */
public class MasScanLoginResult {

    /**
     * No setter: it is filled only from the server's answer.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
