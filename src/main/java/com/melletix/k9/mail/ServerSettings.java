/*
 * Describes one incoming or outgoing server as an immutable set of connection values. Every field
 * is final and set once in the constructor; the only way to change anything is newPassword, which
 * copies all fields into a new instance. The extra map carries type-specific values and may be
 * null.
 */
package com.melletix.k9.mail;

import java.util.Map;

/** Where and how to reach an incoming or outgoing server. */
public class ServerSettings {
    public enum Type {
        IMAP, POP3, SMTP, MideaExchange
    }

    public final Type type;
    public final String host;
    public final int port;
    public final ConnectionSecurity connectionSecurity;
    public final AuthType authenticationType;
    public final String username;
    public final String password;
    public final String clientCertificateAlias;
    /**
     * Stored as passed in, so the caller and every copy made by newPassword refer to the same map;
     * null when the eight-argument constructor is used.
     */
    public final Map<String, String> extra;

    public ServerSettings(Type type, String host, int port, ConnectionSecurity connectionSecurity,
                          AuthType authenticationType, String username, String password, String clientCertificateAlias) {
        // Delegates with a null extra map.
        this(type, host, port, connectionSecurity, authenticationType, username, password, clientCertificateAlias, null);
    }

    public ServerSettings(Type type, String host, int port, ConnectionSecurity connectionSecurity,
                          AuthType authenticationType, String username, String password, String clientCertificateAlias,
                          Map<String, String> extra) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.connectionSecurity = connectionSecurity;
        this.authenticationType = authenticationType;
        this.username = username;
        this.password = password;
        this.clientCertificateAlias = clientCertificateAlias;
        this.extra = extra;
    }

    /**
     * Returns a new object and leaves this one unchanged; only the password differs, and the extra
     * map instance is shared.
     */
    public ServerSettings newPassword(String newPassword) {
        return new ServerSettings(type, host, port, connectionSecurity, authenticationType, username, newPassword,
                clientCertificateAlias, extra);
    }
}
