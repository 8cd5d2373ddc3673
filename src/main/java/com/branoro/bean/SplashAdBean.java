/*
 * Fetches the start-page description from the map REST client and caches the current and the next
 * splash ad on disk, with their link, show window and stay duration in the "ad_pref" preferences.
 * For each ad only the first media is fetched: downloadFile writes it to a temp file, then cache
 * either renames it onto a picture cache file (type 1) or unzips it into an H5 directory (type 2)
 * after entriesStayInside checks the archive. Preference values are written only when that file
 * step succeeds; an ad with no media instead gets an empty start/expiry window. The request is
 * started once per instance.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.ZipUtils;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.MD5Util;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.error.MapRestErrorHandler;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.Page;
import com.branoro.map.sdk.rest.result.Retry;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * desc  ：启动页广告缓存管理业务类
 */
@NBSInstrumented
public class SplashAdBean {
    /**
     * Temp download file names in the cache directory, one per slot so the current and next
     * downloads do not overwrite each other.
     */
    public static final String AD_DOWNLOAD = "splash_ad_download";
    public static final String AD_DOWNLOAD_NEXT = "splash_ad_download_next";

    /**
     * Preference file and keys: CURRENT_* describe the ad for now, NEXT_* the following one; the
     * *_PIC_CACHE and *_H5_CACHE values are also file names passed to getCacheFile.
     */
    public static final String AD_PREF = "ad_pref";
    public static final String CURRENT_AD_LINK = "current_ad_link";
    public static final String CURRENT_AD_PIC_CACHE = "current_splash_ad_pic_cache";
    public static final String CURRENT_AD_H5_CACHE = "current_splash_ad_h5_cache";
    public static final String CURRENT_START_TIME = "current_start_time";
    public static final String CURRENT_EXPIRED_TIME = "current_expired_time";
    public static final String CURRENT_STAY_DURATION = "current_stay_duration";
    public static final String NEXT_AD_LINK = "next_ad_link";
    public static final String NEXT_AD_PIC_CACHE = "next_splash_ad_pic_cache";
    public static final String NEXT_AD_H5_CACHE = "next_splash_ad_h5_cache";
    public static final String NEXT_START_TIME = "next_start_time";
    public static final String NEXT_EXPIRED_TIME = "next_expired_time";
    public static final String NEXT_STAY_DURATION = "next_stay_duration";
    private File downloadFile;
    private File downloadFileNext;
    SharedPreferences mSharedPreferences;
    /**
     * Cleared right after the first updateHomeInfo call subscribes, so later calls on this
     * instance start no new request.
     */
    private AtomicBoolean firstTime = new AtomicBoolean(true);
    BaseActivity mContext;


    MapRestErrorHandler mMapRestErrorHandler;

    /**
     * Preferences, error handler and both temp files come from the activity passed in, which also
     * bounds the request's lifecycle.
     */
    public SplashAdBean(BaseActivity activity) {
        this.mContext = activity;
        mSharedPreferences = activity.getSharedPreferences(AD_PREF, Context.MODE_PRIVATE);
        mMapRestErrorHandler = MapRestErrorHandler.getInstance(activity);
        downloadFile = new File(FileUtil.getCachePath(activity), AD_DOWNLOAD);
        downloadFileNext = new File(FileUtil.getCachePath(activity), AD_DOWNLOAD_NEXT);
    }

    public void updateHomeInfo() {
        //因为会在多处调用 方法，但是只要实现一次，就不需要多次操作
        if (firstTime.get()) {
            // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed; the Retry
            // transformer is applied before that binding.
            MapSDK.provideMapRestClient(mContext).getStartPage()
                    .subscribeOn(Schedulers.io())
                    .compose(new Retry<>())
                    .compose(mContext.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new MapObserver<Result<Page>>() {
                        @Override
                        public void onSuccess(Result<Page> result) throws Exception {
                            Page.Advertisement current = result.getData().getCurrent();
                            Page.Advertisement next = result.getData().getNext();

                            if (current != null && current.getMedias() != null && current.getMedias().size() > 0) {
                                // Only the first media of the ad is used; any later ones are
                                // ignored.
                                Page.Media mediasBean = current.getMedias().get(0);
                                String downloadUrl = URL.getDownloadUrl(mediasBean.getUrl());
                                // downloadFile blocks until the body is written and the cache step
                                // ends; its exceptions are thrown out of onSuccess, which declares
                                // throws Exception.
                                boolean isDownloadSuccess = downloadFile(downloadUrl, downloadFile, CURRENT_AD_PIC_CACHE, CURRENT_AD_H5_CACHE, mediasBean.getType());
                                if (isDownloadSuccess) {
                                    String adLink = current.getMedias().get(0).getLink();
                                    long startTime = TimeUtil.stringToDate(current.getStartTime(), null).getTime();
                                    long endTime = TimeUtil.stringToDate(current.getEndTime(), null).getTime();

                                    // Written only when caching succeeded; when it fails the
                                    // values from an earlier run stay as they were.
                                    mSharedPreferences.edit()
                                            .putString(CURRENT_AD_LINK, adLink)
                                            .putLong(CURRENT_START_TIME, startTime)
                                            .putInt(CURRENT_STAY_DURATION, current.getStayDuration())
                                            .putLong(CURRENT_EXPIRED_TIME, endTime)
                                            .apply();
                                }
                            } else {
                                // With start at Long.MAX_VALUE and expiry at Long.MIN_VALUE no
                                // timestamp falls inside the window; the link and cache files are
                                // left as they were.
                                mSharedPreferences.edit()
                                        .putLong(CURRENT_START_TIME, Long.MAX_VALUE)
                                        .putLong(CURRENT_EXPIRED_TIME, Long.MIN_VALUE)
                                        .apply();
                            }

                            // Same steps for the next ad, with its own temp file and NEXT_* keys.
                            if (next != null && next.getMedias() != null && next.getMedias().size() > 0) {
                                Page.Media mediasBean = next.getMedias().get(0);
                                String downloadUrl = URL.getDownloadUrl(mediasBean.getUrl());
                                boolean isDownloadSuccess = downloadFile(downloadUrl, downloadFileNext, NEXT_AD_PIC_CACHE, NEXT_AD_H5_CACHE, mediasBean.getType());
                                if (isDownloadSuccess) {
                                    String adLink = next.getMedias().get(0).getLink();
                                    long startTime = TimeUtil.stringToDate(next.getStartTime(), null).getTime();
                                    long endTime = TimeUtil.stringToDate(next.getEndTime(), null).getTime();

                                    mSharedPreferences.edit()
                                            .putString(NEXT_AD_LINK, adLink)
                                            .putLong(NEXT_START_TIME, startTime)
                                            .putInt(NEXT_STAY_DURATION, next.getStayDuration())
                                            .putLong(NEXT_EXPIRED_TIME, endTime)
                                            .apply();
                                }
                            } else {
                                mSharedPreferences
                                        .edit()
                                        .putLong(NEXT_START_TIME, Long.MAX_VALUE)
                                        .putLong(NEXT_EXPIRED_TIME, Long.MIN_VALUE)
                                        .apply();
                            }
                        }

                        @Override
                        public boolean showToast(Throwable throwable) {
                            return false;
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            // Errors are only logged; since firstTime is already false, a later
                            // updateHomeInfo call on this instance does not request again.
                            MLog.e(throwable);
                        }
                    });
            firstTime.set(false);
        }
    }

    /**
     * 缓存下载
     *
     * @param type 1广告图 2h5
     * @return true:下载成功,false:下载失败
     */
    private boolean downloadFile(String url, File tempFile, String destCacheName, String h5DestCacheName, int type) throws Exception {
        // A new client with 60-second read and connect timeouts is built on every call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);
        // builder is declared as OkHttpClient.Builder, so for this non-null builder the instanceof
        // test holds and the client comes from NBSOkHttp3Instrumentation.builderInit.
        OkHttpClient okHttpClient = !(builder instanceof OkHttpClient.Builder) ? builder.build() : NBSOkHttp3Instrumentation.builderInit(builder);
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        // execute() is synchronous and blocks the calling thread.
        Response response = call.execute();
        if (response.isSuccessful()) {
            // The body is copied in 1024-byte chunks into tempFile, replacing its earlier content.
            BufferedInputStream inputStream = new BufferedInputStream(response.body().byteStream());
            byte data[] = new byte[1024];
            int count;
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            while ((count = inputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, count);
            }
            inputStream.close();
            fileOutputStream.close();

            //下载结束后
            File destCache = getCacheFile(destCacheName);
            File h5DestCache = getCacheFile(h5DestCacheName);
            // The download's result is cache's result; a non-successful response returns false
            // without touching the temp file.
            return cache(tempFile, destCache, h5DestCache, type);
        }
        return false;
    }

    /**
     * Returns true when the destination already matches or the new content was moved in;
     * exceptions are logged and give false, as does any type other than 1 or 2.
     */
    boolean cache(File tempFile, File destCache, File destDir, int type) {
        String md5Temp = MD5Util.getMd5(tempFile);
        switch (type) {
            case 1:
                try {
                    String md5Dest = MD5Util.getMd5(destCache);
                    // The rename happens only when the digests differ; equal digests return true
                    // and leave tempFile in place.
                    if (!TextUtils.equals(md5Dest, md5Temp)) {
                        // renameTo's boolean becomes the result, so a failed move reports the
                        // download as failed.
                        return tempFile.renameTo(destCache);
                    }
                    return true;
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;
            case 2:
                try {
                    String md5Dest = MD5Util.getMd5(destDir);
                    if (!TextUtils.equals(md5Dest, md5Temp)) {
                        // Extraction is refused, returning false, when any entry would land
                        // outside destDir.
                        if (!entriesStayInside(tempFile, destDir)) {
                            return false;
                        }
                        // The directory is created only after the archive passed the check.
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }

                        ZipUtils.unZipFile(tempFile, destDir);
                    }
                    return true;
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;
            default:
                break;
        }
        return false;
    }


    private static boolean entriesStayInside(File zipFile, File destDir) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links before the test. Example:
        // destDir /c/h5 with entry "../x.html" resolves to /c/x.html, which neither equals /c/h5
        // nor starts with "/c/h5/", so the result is false.
        String basePath = destDir.getCanonicalPath();
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String path = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                // Appending the separator stops a sibling such as /c/h5other from passing as
                // inside /c/h5.
                if (!path.equals(basePath) && !path.startsWith(basePath + File.separator)) {
                    return false;
                }
            }
        } finally {
            // Closed in finally so the ZipFile is released on an early return or exception too.
            zip.close();
        }
        return true;
    }

    /**
     * 拿到使用的缓存文件
     */
    public File getCacheFile(String name) {
        // Builds the path only; the file need not exist yet.
        return new File(FileUtil.getCachePath(mContext), name);
    }
}
