/*
 * Runs off the main thread. It finds the downloaded zip and its output folder through DownloadBean
 * by file id and extracts every entry into that folder.
 */
package com.branoro.course.util;

import android.content.Context;
import android.os.AsyncTask;

import com.branoro.course.bean.DownloadBean;
import com.branoro.course.model.CourseEntityInfo;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Unzips a downloaded course file into its output folder, where its scorm.xml names the page to
 * open; the result says whether it worked.
 */
public class OutUnZipTask extends AsyncTask<Void, Void, Boolean> {

    private final DownloadBean downloadBean;
    private final CourseEntityInfo item;

    public OutUnZipTask(Context context, CourseEntityInfo item) {
        this.downloadBean = DownloadBean.getInstance(context);
        this.item = item;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            ZipFile zipFile = new ZipFile(downloadBean.getFilePath(item.getFileID()));
            // Entry names are decoded as UTF-8, so non-ASCII names come out as written when the
            // zip stores them in UTF-8.
            zipFile.setFileNameCharset("utf-8");
            zipFile.extractAll(downloadBean.getZipOutputDir(item.getFileID()));
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);
    }
}
