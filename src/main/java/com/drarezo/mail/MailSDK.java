package com.drarezo.mail;

import android.content.Context;

import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.preferences.Storage;
import com.melletix.k9.mail.K9MailLib;

/** The mail module's set-up: the app's context and the {@link Config} that supplies the user's mail settings. */
public class MailSDK {
    /**
     * Null until init. getAppContext, hideTimeZone and Account.getLocalStore all depend on it.
     */
    private static Context sContext;
    private static Config sConfig;

    public static void init(Context context, Config config) {
        // Only the application context is kept, so this static field never holds on to an
        // activity.
        sContext = context.getApplicationContext();
        sConfig = config;
        K9MailLib.setContext(sContext);
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Config getConfig() {
        return sConfig;
    }

    /** Whether sent mail gives its date in UTC, so the sender's time zone is not told. */
    public static boolean hideTimeZone() {
        return Storage.getStorage(sContext).getBoolean("hideTimeZone", false);
    }

    /** Called once an account is ready: mail left in the outboxes goes out. */
    public static void setServicesEnabled(Context context) {
        // getAccounts returns a copy, so the loop is not disturbed if accounts change meanwhile.
        for (Account account : Preferences.getPreferences(context).getAccounts()) {
            MessagingController.getInstance(context).sendPendingMessages(account, null);
        }
    }
}
