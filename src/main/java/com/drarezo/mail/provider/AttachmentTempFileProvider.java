package com.drarezo.mail.provider;

import android.content.Context;
import android.support.v4.content.FileProvider;

/** Hands the mail's files (stored attachments, calendar replies) to other apps by content uri. */
public class AttachmentTempFileProvider extends FileProvider {
    /**
     * getUriForFile must be given this same authority the provider is registered under.
     */
    public static String authority(Context context) {
        return context.getPackageName() + ".tempfileprovider";
    }
}
