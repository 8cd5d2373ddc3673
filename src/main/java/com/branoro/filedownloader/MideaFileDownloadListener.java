/*
 * Base listener for tasks made by MideaFileDownloader. It gives empty bodies for every callback
 * except completion, so subclasses override only what they need, and on completion it drops the
 * stored MD5 for the task URL.
 */
package com.branoro.filedownloader;

import android.support.annotation.CallSuper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.branoro.filedownloader.http.Md5Interceptor;

public abstract class MideaFileDownloadListener extends FileDownloadListener {

    @Override
    protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

    }

    /**
     * Subclasses that override completed must call super, or the stored hash stays and later
     * requests to the same URL keep sending it.
     */
    @Override
    @CallSuper
    protected void completed(BaseDownloadTask task) {
        Md5Interceptor.remove(task.getUrl());
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {

    }

    @Override
    protected void warn(BaseDownloadTask baseDownloadTask) {

    }
}
