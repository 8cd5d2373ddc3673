/*
 * Shows one sticker package's icon and name above a progress button that downloads the package
 * archive with FileDownloader into a per-package folder. The inner listener turns download
 * callbacks into button progress and, on completion, calls unzipStickerPackage. That method checks
 * that every zip entry stays inside the folder, unzips it, reads emoticon.json, makes the sticker
 * image paths absolute, stores the stickers in the DAO and then notifies the
 * OnDownloadFinishListener. Pauses, errors and a missing archive all put the button back to its
 * download label, and the button can be tapped again.
 */
package com.drarezo.sticker.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.drarezo.sticker.R;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.database.StickerDaoFactory;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;
import com.branoro.common.sdk.IReport;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.IOUtils;
import com.branoro.common.sdk.util.ZipUtils;
import com.branoro.filedownloader.MideaFileDownloadListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@NBSInstrumented
public class StickerDownloadFragment extends RxFragment {
    public NBSTraceUnit _nbs_trace;
    /**
     * The three views are filled by ButterKnife.bind in onCreateView and nulled by the binding's
     * unbind, so they are usable only while a view exists.
     */
    @BindView(com.branoro.connect.R.layout.activity_group_assistant)
    ImageView icon;
    @BindView(com.branoro.connect.R.layout.alert_dialog_menu_list_layout_special)
    TextView packageName;
    @BindView(com.branoro.connect.R.layout.activity_more_mail_folders)
    StickerProgressButton progressBar;

    /**
     * Set only by newInstance; it is called on the main thread after a successful unzip.
     */
    private OnDownloadFinishListener mOnDownloadFinishListener;
    private StickerPackage mStickerPackage;
    /**
     * Null until the first tap; it is then kept so later taps restart the same download instead of
     * creating a new one.
     */
    private BaseDownloadTask task;

    /**
     * A single listener per fragment, shared by the task across reuse.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener(this);

    /**
     * Package and listener are assigned straight to fields rather than put in arguments;
     * mStickerPackage must be non-null, because onViewCreated and the click handler dereference
     * it.
     */
    public static StickerDownloadFragment newInstance(StickerPackage stickerPackage, OnDownloadFinishListener onDownloadFinishListener) {
        StickerDownloadFragment fragment = new StickerDownloadFragment();
        fragment.mStickerPackage = stickerPackage;
        fragment.mOnDownloadFinishListener = onDownloadFinishListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.drarezo.sticker.ui.StickerDownloadFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_sticker_download, container, false);
        // Binding must follow the inflate and come before onViewCreated, which reads icon,
        // packageName and progressBar.
        ButterKnife.bind(this, rootView);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.drarezo.sticker.ui.StickerDownloadFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Glide shows the loading drawable until the big picture arrives, and the failure drawable
        // if it cannot be loaded.
        Glide.with(getContext()).load(mStickerPackage.getBigPicUrl()).apply(new RequestOptions().placeholder(R.drawable.sticker_ic_loading).error(R.drawable.sticker_ic_loading_failed)).into(icon);
        packageName.setText(mStickerPackage.getName());
        progressBar.setText(R.string.sticker_download);
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no pack URL only a toast is shown and no task is made; the exit hook is
                // called before the early return so it still pairs with the enter hook.
                if (TextUtils.isEmpty(mStickerPackage.getPackUrl())) {
                    Toast.makeText(getActivity().getApplicationContext(), "PackUrl can not be null", Toast.LENGTH_SHORT).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (task == null) {
                    StickerCore core = StickerCore.getInstance(getContext());
                    // The archive goes to savePath + id + "/resource", so getSavePath() is
                    // expected to end with a separator. For example, "/data/stickers/" with id 12
                    // gives "/data/stickers/12/resource", whose parent folder later receives the
                    // unzipped files.
                    File file = new File(core.getSavePath() + mStickerPackage.getId() + File.separator + "resource");
                    // The parent folder is created here because the downloader is given a full
                    // file path; the result of mkdirs is not checked.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    task = FileDownloader
                            .getImpl()
                            .create(mStickerPackage.getPackUrl())
                            .setPath(file.getPath())
                            .setListener(downloadListener);
                    task.start();
                } else {
                    // A tap during a running download does nothing; otherwise reuse resets the
                    // finished or paused task so start may run it again.
                    if (!task.isRunning()) {
                        task.reuse();
                        task.start();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pausing leads to the listener's paused callback, which resets the button label.
        if (task != null)
            task.pause();
    }

    /**
     * Called with the downloaded file's path. The existence check runs on the main thread, because
     * subscribeOn is the main thread and it may touch the button; unzipping, parsing and the
     * database insert run on the io scheduler after observeOn.
     */
    @SuppressWarnings(value = {"ResultOfMethodCallIgnored"})
    public void unzipStickerPackage(final String savePath) {
        //通知图片包下载完成
        Observable<StickerPackage> stickerPackageObservable = Observable.just(new File(savePath)).filter(new Predicate<File>() {
            @Override
            public boolean test(File file) throws Exception {
                // A missing archive resets the button and emits nothing, so neither consumer below
                // runs and the finish listener is not called.
                if (file.exists()) {
                    return true;
                } else {
                    reset();
                    return false;
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(new Function<File, StickerPackage>() {
            @Override
            public StickerPackage apply(File file) throws Exception {
                //解压文件
                String pathPrefix = file.getParentFile().getPath();
                // Runs before extraction, so an entry such as "../x" throws IOException before any
                // file is written; the error consumer then resets the button.
                checkZipEntries(file, file.getParentFile());
                ZipUtils.unZipFile(file, file.getParentFile());

                // emoticon.json must sit at the root of the package folder after unzipping; if it
                // is missing, FileInputStream throws and the error path runs.
                File emoticonFile = new File(file.getParentFile(), "emoticon.json");
                FileInputStream fis = new FileInputStream(emoticonFile);
                String jsonStr = IOUtils.toString(fis);
                IOUtils.closeQuietly(fis);
                Gson gson = new Gson();
                // Only the sticker list of the parsed package is used; what the chain emits is
                // mStickerPackage carrying that list.
                StickerPackage stickerPackage = NBSGsonInstrumentation.fromJson(gson, jsonStr, StickerPackage.class);
                List<Sticker> stickers = stickerPackage.getStickerList();
                // Each sticker is tied to this package id. With pathPrefix "/data/stickers/12" and
                // smallPicUrl "a.png", the stored path becomes "/data/stickers/12/a.png".
                for (Sticker sticker : stickers) {
                    sticker.setPackageId(mStickerPackage.getId());
                    if (!sticker.getSmallPicUrl().startsWith(pathPrefix)) {
                        sticker.setSmallPicUrl(file.getParentFile() + File.separator + sticker.getSmallPicUrl());
                    }
                    if (!sticker.getBigPicUrl().startsWith(pathPrefix)) {
                        sticker.setBigPicUrl(file.getParentFile() + File.separator + sticker.getBigPicUrl());
                    }
                }
                //插入本地数据库
                StickerDaoFactory.getStickerDao(getContext()).insert(stickers);
                mStickerPackage.setStickerList(stickers);
                return mStickerPackage;
            }
        });

        // bindUntilEvent disposes the chain when the view is destroyed, so neither consumer
        // touches views that have been unbound. Both consumers run on the main thread.
        stickerPackageObservable.compose(this.<StickerPackage>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StickerPackage>() {
                    @Override
                    public void accept(StickerPackage stickerPackage) throws Exception {
                        mOnDownloadFinishListener.onFinished();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is reported only when the application object implements
                        // IReport; it is always logged, and the button is reset so the user can
                        // try again.
                        if (getContext().getApplicationContext() instanceof IReport) {
                            ((IReport) getContext().getApplicationContext()).reportException(throwable);
                        }
                        MLog.e(throwable);
                        reset();
                    }
                });

    }

    /**
     * Returns the button to state 0 with the download label. It is called from the existence
     * check, the error consumer and the listener's paused and error callbacks.
     */
    public void reset() {
        progressBar.setState(0);
        progressBar.setCurrentText(R.string.sticker_download);
    }

    /**
     * Throws IOException if any entry would resolve outside destDir. Canonical paths resolve "..",
     * so with destDir "/data/stickers/12" the entry "../13/a.png" gives "/data/stickers/13/a.png"
     * and fails. The trailing separator in basePrefix keeps a sibling such as
     * "/data/stickers/12x/a.png" from passing as a prefix match. An entry that resolves to destDir
     * itself is allowed.
     */
    private static void checkZipEntries(File zip, File destDir) throws IOException {
        String basePath = destDir.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryPath = new File(destDir, entry.getName()).getCanonicalPath();
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                    throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
                }
            }
        } finally {
            // Closed in finally so the zip handle is released even when an entry is rejected.
            zipFile.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These lifecycle overrides only wrap the superclass call with performance-tracing hooks.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.drarezo.sticker.ui.StickerDownloadFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.drarezo.sticker.ui.StickerDownloadFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.drarezo.sticker.ui.StickerDownloadFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.drarezo.sticker.ui.StickerDownloadFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Holds the fragment through a WeakReference, and every callback checks get() for null, so a
     * download still in flight does nothing once the fragment has been collected.
     */
    private class FileDownloadListener extends MideaFileDownloadListener {
        private WeakReference<StickerDownloadFragment> fragment;

        public FileDownloadListener(StickerDownloadFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            if (fragment.get() != null) {
                fragment.get().unzipStickerPackage(task.getTargetFilePath());
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (fragment.get() != null) {
                // Pending means the download has been queued, so the bar starts from zero and
                // shows the downloading label.
                fragment.get().progressBar.setProgress(0);
                fragment.get().progressBar.setCurrentText(R.string.downloading);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (fragment.get() != null) {
                // Percentage from byte counts: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                fragment.get().progressBar.setProgress((soFarBytes * 100) / totalBytes);
                // Forces the button to redraw with the new progress.
                fragment.get().progressBar.invalidate();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Resetting on pause means the next tap goes through the reuse branch and restarts the
            // task.
            reset();
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            // The superclass is called first and the button is then reset so the download can be
            // retried.
            super.error(task, e);
            reset();
        }

        /**
         * Null-checks the weak reference before calling the fragment's own reset.
         */
        public void reset() {
            if (fragment.get() != null) {
                fragment.get().reset();
            }
        }
    }

    /**
     * Called once for each successful unzip and database insert, on the main thread.
     */
    public interface OnDownloadFinishListener {
        void onFinished();
    }
}
