package com.branoro.model;

/**
 * A person's extended profile from the organization server: signature and head photo.
 */
public class EmpExtInfo {

    private String sign;
    /**
     * No setters: both come from the server's response and may be null.
     */
    private String headPhoto;

    public String getSign() {
        return sign;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }
}
