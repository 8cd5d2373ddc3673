/*
 * Sets up the download engine over an OkHttp client that carries the MD5 interceptor, and wraps
 * one serial queue that runs tasks one after another. init must run before newTask or enqueue,
 * since both go through the engine it configures. enqueue creates the queue when needed.
 * pauseQueue shuts the queue down and moves the tasks it hands back into a pause list,
 * resumePauseTasks enqueues them again, and shutdownQueue discards both.
 */
package com.branoro.filedownloader;

import android.content.Context;
import android.support.annotation.Nullable;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadSerialQueue;

import com.branoro.filedownloader.http.Md5Interceptor;
import com.branoro.filedownloader.http.OkHttp3Connection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class MideaFileDownloader {

    private static final int CONNECT_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;

    /**
     * Built by getInstance and cleared by destroy, so the next getInstance call starts a fresh
     * instance with no queue.
     */
    private static MideaFileDownloader INSTANCE;

    private FileDownloadSerialQueue mQueue;

    /**
     * Tasks held while paused; null when none have been collected.
     */
    private List<BaseDownloadTask> mPauseTasks;

    public static void init(Context applicationContext, boolean interceptAddStethoInterceptor) {
        OkHttpClient.Builder builder = MideaFileDownloader.getDefaultOkHttpClientBuilder();
        MideaFileDownloader.init(applicationContext, builder, interceptAddStethoInterceptor);
    }

    /**
     * The MD5 interceptor goes in first as a network interceptor, ahead of the optional Stetho
     * one. The builder is passed unbuilt to OkHttp3Connection.Creator.
     */
    public static void init(Context applicationContext, OkHttpClient.Builder builder, boolean interceptAddStethoInterceptor) {
        builder.addNetworkInterceptor(new Md5Interceptor(applicationContext.getApplicationContext()));
        if (interceptAddStethoInterceptor) {
            builder.addNetworkInterceptor(new StethoInterceptor());
        }

        FileDownloader.init(applicationContext.getApplicationContext(), new DownloadMgrInitialParams.InitCustomMaker()
                .connectionCreator(new OkHttp3Connection.Creator(builder)));
    }

    public static OkHttpClient.Builder getDefaultOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        return builder;
    }

    public static MideaFileDownloader getInstance() {
        if (INSTANCE == null) {
            synchronized (MideaFileDownloader.class) {
                INSTANCE = new MideaFileDownloader();
            }
        }
        return INSTANCE;
    }

    public BaseDownloadTask newTask(String url, String path, MideaFileDownloadListener listener) {
        return FileDownloader.getImpl().create(url).setPath(path).setListener(listener);
    }

    public boolean hasRunningQueueTask() {
        // A working task id of 0 counts as an idle queue.
        return mQueue != null && mQueue.getWorkingTaskId() != 0;
    }

    public boolean hasPauseTask() {
        return mPauseTasks != null && mPauseTasks.size() > 0;
    }

    public void enqueue(BaseDownloadTask task) {
        if (mQueue == null) mQueue = new FileDownloadSerialQueue();
        mQueue.enqueue(task);
    }

    public void shutdownQueue() {
        if (mQueue != null)  {
            mQueue.shutdown();
            mQueue = null;
        }
        if (mPauseTasks != null) {
            mPauseTasks.clear();
            mPauseTasks = null;
        }
    }

    @Nullable
    public List<BaseDownloadTask> pauseQueue() {
        // With no live queue, null is returned even if paused tasks are already held.
        if (mQueue == null) return null;

        // Repeated pauses add up: the tasks returned by shutdown are appended to those already
        // held. The queue is then dropped, so the next enqueue starts a new one.
        if (mPauseTasks != null) {
            List<BaseDownloadTask> pauseTasks = mQueue.shutdown();
            mPauseTasks.addAll(pauseTasks);
        } else {
            mPauseTasks = mQueue.shutdown();
        }

        mQueue = null;
        return mPauseTasks;
    }

    public void addPauseTask(BaseDownloadTask task) {
        if (mPauseTasks == null) mPauseTasks = new ArrayList<>();
        mPauseTasks.add(task);
    }

    /**
     * Each held task goes back through enqueue, which creates a queue if needed. The list is then
     * released, so hasPauseTask reports false.
     */
    public void resumePauseTasks() {
        if (mPauseTasks == null) return;
        for(BaseDownloadTask task: mPauseTasks) {
            enqueue(task);
        }
        mPauseTasks = null;
    }

    public void destroy() {
        if (mQueue != null) {
            mQueue.shutdown();
        }

        FileDownloader.getImpl().pauseAll();
        INSTANCE = null;
    }
}
