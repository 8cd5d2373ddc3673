/*
 * Holds process-wide static storage paths, app identity, and the server base URL used to build
 * download links. init must run with a Context before any path getter, since those only
 * concatenate onto PACKAGE_PATH. It picks the app's external directories when asked and the
 * storage is mounted, otherwise internal ones, and creates the download and chat temp folders.
 * initUrl separately sets ROOT_URL and the FILES template that getDownloadUrl fills.
 */
package com.branoro.common.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;

import java.io.File;

public class URL {
    public static String ROOT_URL;
    public static String FILES;

    public static String APP_PACKAGE_NAME;
    public static String APP_VERSION;
    public static int APP_BUILD;
    public static String PACKAGE_PATH;
    public static String CACHE_PATH;
    public static String CHAT_SEND_TEMP_FILE;
    public static String DOWNLOAD_FILES_PATH;
    /**
     * Read only inside init, so changing it afterwards does not move DOWNLOAD_FILES_PATH.
     */
    public static String FOLDER_NAME = "MideaDownload";
    public static String WWW_PATH;
    public static String CORDOVA_PATH;

    public static void init(Context context) {
        init(context, true);
    }

    public static void init(Context context, boolean isMount) {
        if (context == null) {
            return;
        }

        APP_PACKAGE_NAME = context.getPackageName();
        APP_VERSION = SystemUtil.getVersionName(context);
        APP_BUILD = SystemUtil.getVersionCode(context);

        // isMount is only a request; external storage is used only if it is also mounted.
        isMount = isMount && isSDCardPresent();
        File root = null;
        File downLoadFile = null;
        try {
            if (isMount) {
                root = context.getExternalFilesDir(null);
                downLoadFile = new File(context.getExternalCacheDir() + File.separator + FOLDER_NAME);
            } else {
                root = context.getFilesDir();
                downLoadFile = new File(context.getCacheDir() + File.separator + FOLDER_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // getExternalFilesDir can return null, and an exception also leaves root null; either
            // way the internal files directory is used.
            if (root != null) {
                PACKAGE_PATH = root.getPath();
            } else {
                PACKAGE_PATH = context.getFilesDir().getPath();
            }

            if (!downLoadFile.exists()) {
                // mkdirs also creates missing parents; the path below is recorded whether or not
                // creation succeeded.
                downLoadFile.mkdirs();
            }
            DOWNLOAD_FILES_PATH = downLoadFile.getPath();

            //chat send temp file
            File tempFile = new File(DOWNLOAD_FILES_PATH, "chatTemp");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            CHAT_SEND_TEMP_FILE = tempFile.getPath();

        }

        //系统缓存的路径
        File cacheFile = isMount && context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        CACHE_PATH = cacheFile.getPath();
        WWW_PATH = PACKAGE_PATH + "/www";
        CORDOVA_PATH = PACKAGE_PATH + "/www/www";
    }

    public static void initUrl(String path) {
        ROOT_URL = path;
        // %s is the file identifier that getDownloadUrl substitutes.
        FILES = ROOT_URL + "/mapservice/files/down/%s";
    }

    public static String getDownloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Anything starting with "http", https included, is returned unchanged; otherwise it is
        // treated as an identifier, e.g. ROOT_URL "R" and url "abc" give
        // "R/mapservice/files/down/abc". Null or empty input returns "".
        if (!url.startsWith("http")) {
            return String.format(FILES, url);
        }
        return url;
    }

    public static String getModulePath(String appIndex) {
        return PACKAGE_PATH + "/www/" + appIndex;
    }

    public static String getModuleZipPath(String appIndex, String version) {
        // Archives sit directly in PACKAGE_PATH, e.g. appIndex "a" and version "1.2" give
        // PACKAGE_PATH/a_1.2.zip.
        return PACKAGE_PATH + "/" + appIndex + "_" + version + ".zip";
    }

    public static String getModuleNativePath(String appIndex, String version) {
        return PACKAGE_PATH + "/" + appIndex + "_" + version + ".apk";
    }

    public static String getApkPath(String appIndex) {
        return PACKAGE_PATH + "/plugin/" + appIndex + ".apk";
    }

    public static String getSDFile(String appIndex) {
        String url = "file://" + getModulePath(appIndex) + "/index.html";
        MLog.i("getSDFile", url);
        return url;
    }

    public static String getSDFile(String appIndex, String file) {
        // file is appended with no separator, so it must begin with "/".
        String url = "file://" + getModulePath(appIndex) + file;
        MLog.i("getSDFile", url);
        return url;
    }

    public static boolean isSDCardPresent() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
