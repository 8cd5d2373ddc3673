/*
 * Server settings tagged with Type.MideaExchange; ExchangeStore.decodeUri builds them with a null
 * authentication type and a null client certificate alias.
 */
package com.melletix.k9.mail.store.exchange;

import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;

public class ExchangeStoreSettings extends ServerSettings {
    public ExchangeStoreSettings(String host, int port, ConnectionSecurity connectionSecurity,
            AuthType authenticationType, String username, String password,
            String clientCertificateAlias) {
        super(Type.MideaExchange, host, port, connectionSecurity, authenticationType, username,
                password, clientCertificateAlias);
    }

    @Override
    public ServerSettings newPassword(String newPassword) {
        // Returns a new instance with every other field copied, so the settings this is called on
        // are left unchanged.
        return new ExchangeStoreSettings(host, port, connectionSecurity, authenticationType,
                username, newPassword, clientCertificateAlias);
    }
}
