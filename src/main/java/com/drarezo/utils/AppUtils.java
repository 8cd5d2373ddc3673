package com.drarezo.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.branoro.common.sdk.util.FileProvider7;

import java.io.File;

public class AppUtils {

    /**
     * Hands the downloaded apk to the system installer. From Android 8 on, when the app may not
     * install packages yet, a dialog asks the user to allow it in the settings first.
     */
    public static void installApk(final FragmentActivity activity, String path, String permissionTip, String settingText, String cancelText) {
        // canRequestPackageInstalls exists from Android 8 on. Earlier versions go straight to the
        // installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            new AlertDialog.Builder(activity)
                    .setMessage(permissionTip)
                    .setPositiveButton(settingText, (dialog, which) -> activity.startActivity(
                            new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()))))
                    .setNegativeButton(cancelText, null)
                    .show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses a content URI from FileProvider7, because file URIs cannot be handed to other apps
        // from Android 7 on.
        intent.setDataAndType(FileProvider7.getUriForFile(activity, new File(path)), "application/vnd.android.package-archive");
        // The read grant lets the installer open the URI. NEW_TASK starts the installer in its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
