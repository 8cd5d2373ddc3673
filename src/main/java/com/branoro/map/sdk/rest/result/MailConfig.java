package com.branoro.map.sdk.rest.result;

/** The mail server settings of sysconfig/getEmailConfig; the mail module reads them as com.drarezo.mail.MailConfig. */
public class MailConfig {
    private String emailType;
    private String url;
    private String storeServer;
    /**
     * Ports are kept as text, e.g. "993", just as the server sends them.
     */
    private String storePort;
    private String storeConnectionSecurity;
    private String transportServer;
    private String transportPort;
    private String transportConnectionSecurity;
}
