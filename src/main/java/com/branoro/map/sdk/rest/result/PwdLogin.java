package com.branoro.map.sdk.rest.result;

import com.branoro.map.sdk.model.MapUserInfo;

import java.util.List;

/**
 * The answer of user/pwdlogin and user/autologin: the tokens of the session and the user with the
 * roles granted to them.
 */
public class PwdLogin {
    private String accessToken;
    /**
     * The secret key comes with the access token and belongs to the same session.
     */
    private String secretKey;
    private MapUserInfo userInfo;
    private Privileges privileges;

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public MapUserInfo getUserInfo() {
        return userInfo;
    }

    public Privileges getPrivileges() {
        return privileges;
    }

    public static class Privileges {
        private List<String> roles;

        public List<String> getRoles() {
            return roles;
        }

        @Override
        public String toString() {
            // Gives "null" when the answer had no roles, as String.valueOf does.
            return String.valueOf(roles);
        }
    }
}
