package com.melletix.k9.mail;

import android.content.Context;

/** The application context the mail library reads its settings and cookies with. */
public class K9MailLib {
    private static Context context;

    public static void setContext(Context appContext) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held for the life of the process.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
