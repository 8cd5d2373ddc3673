/*
 * Exposes read-only server settings; with no setters or constructor arguments, its fields are
 * filled by whatever builds it and stay null otherwise.
 */
package com.drarezo.mail;

/** The mail server settings the app server hands out (sysconfig/getEmailConfig), as JSON. */
public class MailConfig {
    private String emailType;
    private String url;
    private String storeServer;
    /**
     * Ports are text here, so turning them into numbers, and handling a missing or malformed one,
     * is up to the caller.
     */
    private String storePort;
    private String storeConnectionSecurity;
    private String transportServer;
    private String transportPort;
    private String transportConnectionSecurity;

    public String getEmailType() {
        return emailType;
    }

    public String getUrl() {
        return url;
    }

    public String getStoreServer() {
        return storeServer;
    }

    public String getStorePort() {
        return storePort;
    }

    public String getStoreConnectionSecurity() {
        return storeConnectionSecurity;
    }

    public String getTransportServer() {
        return transportServer;
    }

    public String getTransportPort() {
        return transportPort;
    }

    public String getTransportConnectionSecurity() {
        return transportConnectionSecurity;
    }
}
