package com.drarezo.mail.account;

import com.drarezo.mail.Account;
import com.melletix.k9.mail.ServerSettings;

public class AccountCreator {
    /** POP3 keeps mail on the server after a local delete; stores with folders delete there too. */
    public static Account.DeletePolicy getDefaultDeletePolicy(ServerSettings.Type type) {
        // Any type other than POP3, null included, gets ON_DELETE.
        return type == ServerSettings.Type.POP3 ? Account.DeletePolicy.NEVER : Account.DeletePolicy.ON_DELETE;
    }
}
