/*
 * Reads facts about the running app from the Android framework: its installed version name and
 * code from PackageManager, whether its chosen language is Chinese, and whether the soft keyboard
 * is showing. It also opens and closes the keyboard through InputMethodManager.
 */
package com.branoro.common.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class SystemUtil {

    /**
     * The installed version name; null when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for a package that could not be read.
            return 0;
        }
    }

    /**
     * True when the app's language is Chinese.
     */
    public static boolean isCnLanguage(Context context) {
        // Only the bare code "zh" matches; equals is exact, so any other string, null included,
        // gives false.
        return Locale.CHINESE.getLanguage().equals(LocaleHelper.getLanguage(context));
    }

    public static void showSoftInput(Context context, View view) {
        // The view is focused first so the keyboard attaches to it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's token is used, so the call still names this
        // window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The keyboard is taken as shown when it covers more than a quarter of the window's height.
     */
    public static boolean isSoftInputShow(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        int height = decor.getRootView().getHeight();
        // Example: a 2000 px root whose visible frame ends at 1200 leaves 800 px covered, more
        // than 500, so true; 100 px covered gives false.
        return height - rect.bottom > height / 4;
    }
}
