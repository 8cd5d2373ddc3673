/*
 * Data object for the login payload: the outer class holds one LoginEntity, which carries
 * platform, version, session, account, credential and device values. Most fields can only be
 * written through setters. Getters exist for appKey, account, token, accessToken and passwordType.
 * Field names mix snake_case and camelCase.
 */
package com.branoro.im.sdk.model;

/**
 * 登录请求（sid "auth"，cid "login"）的数据：data.login 下是账号、凭证和设备信息。
 */
public class AuthInfo {
    private LoginEntity login;

    public LoginEntity getLogin() {
        return login;
    }

    public void setLogin(LoginEntity login) {
        this.login = login;
    }

    /**
     * Static nested class, so it can be built without an AuthInfo instance. An AuthInfo whose
     * login was never set holds null.
     */
    public static class LoginEntity {
        private String os;
        private String osVersion;
        /**
         * Unset int fields stay 0 and unset strings stay null. protocol_version and
         * protocolVersion are separate fields, each with its own setter, so setting one leaves the
         * other unchanged.
         */
        private int sdk_version;
        private int protocol_version;
        private String session;
        private String appKey;
        private String account;
        /** 密码，passwordType 为 1 时是后端下发的 tokenPwd */
        private String token;
        /**
         * Held apart from token; setting either one does not change the other.
         */
        private String accessToken;
        private String deviceId;
        private String browser;
        private String appVersion;
        private String deviceName;
        private int protocolVersion;
        /**
         * Stays 0 unless set. The token comment ties the value 1 to a tokenPwd.
         */
        private int passwordType;

        public void setOs(String os) {
            this.os = os;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setSdk_version(int sdk_version) {
            this.sdk_version = sdk_version;
        }

        public void setProtocol_version(int protocol_version) {
            this.protocol_version = protocol_version;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setBrowser(String browser) {
            this.browser = browser;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setProtocolVersion(int protocolVersion) {
            this.protocolVersion = protocolVersion;
        }

        public int getPasswordType() {
            return passwordType;
        }

        public void setPasswordType(int passwordType) {
            this.passwordType = passwordType;
        }
    }
}
