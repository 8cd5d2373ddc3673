/*
 * Queues file downloads with the system DownloadManager into the public Downloads folder and later
 * acts on them by id: it opens a finished file in a viewer, or reports and drops a failed one. A
 * single instance is built lazily with the application context, and init must run before any
 * download so that the manager and the id set exist. Ids returned by enqueue go into
 * downloadIdSet, which isValidDownloadId checks. Saved file names come from a Content-Disposition
 * value or from the URL's last path segment, and both pass through toFileName. Toasts go through
 * showToast, which shows them on the main thread.
 */
package com.branoro.map.sdk.bean;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileProvider7;
import com.branoro.map.R;
import com.branoro.map.sdk.MapSDK;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 附件管理器，主要执行附件下载功能
 */
public class AttachmentBean extends BaseBean {
    /**
     * Created on the first getInstance call and reused after that; nothing here clears it.
     */
    private static AttachmentBean instance;
    DownloadManager downloadManager;
    /**
     * Holds the ids returned by enqueue; an entry is removed only when queryDownloadStatus finds
     * that download failed.
     */
    Set<Long> downloadIdSet;
    private Context context;

    private AttachmentBean(Context context) {
        this.context = context;
    }

    public static AttachmentBean getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the long-lived
            // instance does not keep an Activity reachable.
            instance = new AttachmentBean(context.getApplicationContext());
            instance.init();
        }
        return instance;
    }

    private void init() {
        // The manager must be fetched before afterInject, and both before any downloadFile call,
        // or enqueue would hit a null field.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        afterInject();
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        // The set is created here and not at declaration, so it exists only once init has run.
        downloadIdSet = new HashSet<>();
    }

    /**
     * 下载文件
     */
    public void downloadFile(String url, String cookie, String disposition) {
        // An empty or null url returns at once, with no toast and no download. Example: a
        // disposition of attachment; filename="report.pdf" gives the title and saved name
        // report.pdf.
        if (TextUtils.isEmpty(url)) return;
        String remoteFilename = getRemoteFileName(disposition);
        showToast(String.format(context.getString(R.string.attachment_download_begin), remoteFilename));
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Both mobile data and Wi-Fi are allowed, so the download is not held back waiting for one
        // of them.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(remoteFilename);
        if (Build.VERSION.SDK_INT >= 11) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, remoteFilename);
        // The caller's cookie is sent only when it is non-empty, so a blank header is never added.
        if (!TextUtils.isEmpty(cookie)) {
            request.addRequestHeader("Cookie", cookie);
        }
        // enqueue returns the id the system reports back later; keeping it lets isValidDownloadId
        // tell this class's downloads apart from others.
        long downId = downloadManager.enqueue(request);
        downloadIdSet.add(downId);
    }

    /**
     * 下载文件
     */
    public void downloadFile(String url) {
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        String remoteFilename = toFileName(uri.getLastPathSegment());
        showToast(String.format(context.getString(R.string.attachment_download_begin), remoteFilename));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(remoteFilename);
        if (Build.VERSION.SDK_INT >= 11) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, remoteFilename);
        // Unlike the other overload, the cookie is read from the WebView CookieManager by passing
        // the URL's host string.
        String cookie = CookieManager.getInstance().getCookie(uri.getHost());
        if (!TextUtils.isEmpty(cookie)) {
            request.addRequestHeader("Cookie", cookie);
        }
        long downId = downloadManager.enqueue(request);
        downloadIdSet.add(downId);
    }

    public void showToast(final String msg) {
        // Observable.empty completes as soon as it is subscribed, and subscribeOn the main thread
        // makes doOnTerminate run there, so the Toast is built on the UI thread whichever thread
        // calls this.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }).subscribe();
    }

    public boolean isValidDownloadId(long downloadId) {
        // True only for a positive id that this instance enqueued and has not removed after a
        // failure.
        return downloadIdSet.contains(downloadId) && downloadId > 0;
    }

    /**
     * Reads one download's row by id: on success it opens the file, and on failure it toasts, then
     * removes the download from both the system and the id set. Pending, running or paused
     * downloads are ignored. Any exception is logged, and the cursor is closed in finally.
     */
    public void queryDownloadStatus(long downId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            // An id with no row, for example one already removed, does nothing.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                String filename = c.getString(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    File tmpFile = new File(filename);
                    // If the completed file has been deleted, nothing is shown or opened.
                    if (tmpFile.exists()) {
                        showToast(String.format(context.getString(R.string.attachment_download_successfully), tmpFile.getName(), tmpFile.getPath()));

                        Intent innerIntent = new Intent(Intent.ACTION_VIEW);
                        String extension = getExtensionName(filename);
                        // The MIME type comes from the extension, for example report.pdf gives pdf
                        // and then application/pdf; an unknown extension gives a null type.
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        Uri data = FileProvider7.getUriForFile(context, new File(filename));
                        //授予目标应用读取该文件的权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From Android N a file URI can't be shared directly, so the receiving
                            // app needs a read grant on the URI.
                            innerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        innerIntent.setDataAndType(data, type);
                        // NEW_TASK is required because the activity is started from a non-Activity
                        // context.
                        innerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            MapSDK.getContext().startActivity(innerIntent);
                        } catch (Exception e) {
                            // Thrown when no installed app handles the type, for example
                            // ActivityNotFoundException; the user gets a toast instead of a crash.
                            showToast(context.getResources().getString(R.string.open_file_fail));
                        }
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    try {
                        String tmpFileName = new File(filename).getName();
                        showToast(String.format(context.getString(R.string.attachment_download_failed), tmpFileName));
                        // After removal the id is unknown to the system and to the set, so
                        // isValidDownloadId returns false for it.
                        downloadManager.remove(downId);
                        downloadIdSet.remove(downId);
                    } catch (Exception e) {
                        MLog.e(e.getLocalizedMessage());
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns the text after the last dot: a.tar.gz gives gz, while name. and noext both give an
     * empty string, as do null and empty input.
     */
    private String getExtensionName(String filename) {
        String ext = "";
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                ext = filename.substring(dot + 1);
            }
        }
        return ext;
    }

    /**
     * Only values that start with attachment; are parsed, and anything else gives UnKnownFile.
     * Quoted form: attachment; filename="a.pdf" takes the text after =" and drops the last
     * character, the closing quote, giving a.pdf. Unquoted form: attachment; filename=a.pdf takes
     * everything after the first = and trims it.
     */
    private String getRemoteFileName(String disposition) {
        if (!TextUtils.isEmpty(disposition) && disposition.startsWith("attachment;")) {
            int quoted = disposition.indexOf("=\"");
            int eq = disposition.indexOf('=');
            String fileName = quoted >= 0
                    ? disposition.substring(quoted + 2, disposition.length() - 1)
                    : (eq >= 0 ? disposition.substring(eq + 1).trim() : "");
            if (TextUtils.isEmpty(fileName)) {
                fileName = "UnKnownFile";
            } else {
                try {
                    if (fileName.startsWith("=?UTF8?B?") && fileName.endsWith("?=")) {
                        fileName.substring(fileName.indexOf("=?UTF8?B?") + 9, fileName.lastIndexOf("?="));
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
            // The parsed name still goes through toFileName, so directory parts sent by the server
            // are dropped.
            return toFileName(fileName);
        }
        return "UnKnownFile";
    }

    /**
     * Keeps only what follows the last / or \: ../x/y.txt gives y.txt. With neither present,
     * max(-1,-1)+1 = 0 keeps the whole name. Null, empty, . or .. become UnKnownFile, so the name
     * can't point outside the Downloads folder.
     */
    private String toFileName(String name) {
        if (name != null) {
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        }
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return "UnKnownFile";
        }
        return name;
    }
}
