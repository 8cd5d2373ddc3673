/*
 * newInstance stores the path or URL and its type as arguments, and onCreateView reads them back.
 * A local file is loaded into the inflated PDFView at once. A URL starts a download whose
 * completion callback loads the downloaded file into the same view. The task is kept in a field so
 * onDestroyView can pause it.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.activity.PdfDisplayActivity;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.commonui.util.MD5Util;
import com.branoro.connect.R;
import com.branoro.filedownloader.MideaFileDownloadListener;
import com.branoro.filedownloader.MideaFileDownloader;
import com.github.barteksc.pdfviewer.PDFView;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

/**
 * One PDF document of PdfDisplayActivity: a file is shown at once, a URL once it is downloaded
 * into the cache (kept there by its URL's hash).
 */
public class PdfDisplayFragment extends BaseFragment {

    /**
     * Null when showing a local file; set only for downloads.
     */
    private BaseDownloadTask task;

    public static PdfDisplayFragment newInstance(String url, int type) {
        PdfDisplayFragment fragment = new PdfDisplayFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final PDFView pdfView = (PDFView) inflater.inflate(R.layout.fragment_pdf_display, container, false);
        String url = getArguments().getString("url");
        // For TYPE_FILE the "url" argument is a file path, not a URL.
        if (getArguments().getInt("type") == PdfDisplayActivity.PdfEntity.TYPE_FILE) {
            pdfView.fromFile(new File(url)).load();
        } else {
            // Naming the file by the URL's MD5 maps the same URL to the same cache file every
            // time.
            File target = new File(URL.CACHE_PATH + "/pdf", MD5Util.getMd5(url) + ".pdf");
            task = MideaFileDownloader.getInstance().newTask(url, target.getAbsolutePath(), new MideaFileDownloadListener() {
                @Override
                protected void completed(BaseDownloadTask task) {
                    super.completed(task);
                    // Loads from the path the task reports, which is the target passed to newTask.
                    pdfView.fromFile(new File(task.getTargetFilePath())).load();
                }

                @Override
                public void error(BaseDownloadTask task, Throwable e) {
                    MLog.e(e);
                    // Any download error is logged and shown as the timeout message, whatever its
                    // cause.
                    ToastBean.getInstance().showToast(R.string.pdf_connect_timeout);
                }
            });
            task.start();
        }
        return pdfView;
    }

    @Override
    public void onDestroyView() {
        if (task != null) {
            // Pausing stops the download from reaching this PDFView after its view is gone.
            task.pause();
        }
        super.onDestroyView();
    }
}
