package com.branoro.common.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris for files handed to other apps: from Android 7 on a content uri of the app's file provider
 * (authority: package name + ".android7.fileprovider"), a file uri before.
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        // From Android 7 on, file uris shared with other apps throw FileUriExposedException. The
        // authority must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
