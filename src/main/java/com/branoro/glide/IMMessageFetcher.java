/*
 * Glide DataFetcher that gives the InputStream for a chat message image. When the message's local
 * ext names a file path, that file is opened directly. Otherwise the transfer state for the
 * message's task id is looked up; if it is not DONE, a download starts and the Glide worker thread
 * blocks on a one-shot latch. A Sync EventBus subscriber reports success or error, or cancel
 * releases the latch. An expired file (error code 8) yields the bundled chat_image_load_ood stream
 * and tags the message, and cleanup closes the stream that loadData opened.
 */
package com.branoro.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.utils.AppUtil;
import com.branoro.wrap.R;

import io.reactivex.Observable;
import io.reactivex.functions.Action;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IMMessageFetcher implements DataFetcher<InputStream> {
    private Context mContext;
    private IMMessage message;
    /**
     * Volatile because cancel runs on a different thread from the loadData that reads it.
     */
    private volatile boolean mIsCanceled;
    private FileManager mFileManager;
    private FileStateInfo mFileStateInfo;
    private InputStream mInputStream;
    /**
     * Count of 1, so it can be released only once, and each fetcher serves one wait.
     */
    private final CountDownLatch latch;
    private Sync syncTask;
    /**
     * Written from the Sync callback and read after latch.await() returns.
     */
    private boolean expire;

    public IMMessageFetcher(Context context, IMMessage message) {
        this.mContext = context;
        this.message = message;
        this.mFileManager = MIMClient.getManager(FileManager.class);
        latch = new CountDownLatch(1);
    }

    /**
     * A plain substring test on the raw ext string; the JSON is parsed only later.
     */
    private boolean isLocalChatFile(IMMessage message) {
        return message.getMsgLocalExt() != null && message.getMsgLocalExt().contains("extra_file_path");
    }

    @SuppressLint("ResourceType")
    private InputStream loadData(final Priority priority) throws Exception {
        if (isLocalChatFile(message)) {
            Gson gson = new Gson();
            // If the parsed map is null, mInputStream stays null and null is returned.
            Map<String, String> map = gson.fromJson(message.getMsgLocalExt(), Map.class);
            if (map != null) {
                String filePath = map.get("extra_file_path");
                if (!new File(filePath).exists()) {
                    return null;
                }
                mInputStream = new FileInputStream(new File(filePath));
            }
        } else {
            // getId falls back to the current time, so the id is never empty.
            final String taskId = getId();
            if (TextUtils.isEmpty(taskId)) {
                return null;
            }

            mFileStateInfo = mFileManager.fetchFileInfoByTaskId(taskId);
            // A download is needed when no state is stored or the stored transfer is not DONE.
            if (mFileStateInfo == null || mFileStateInfo.getTransState() != FileStateInfo.TRANS_STATE.DONE) {
                expire = false;
                // Sync registers on EventBus in its constructor, which runs before the download
                // starts, so completion events that follow the download call reach it.
                syncTask = new Sync(taskId, new Callback() {
                    @Override
                    public void onSuccess(FileStateInfo info) {
                        mFileStateInfo = info;
                        latch.countDown();
                    }

                    @Override
                    public void onError(int code, FileStateInfo fileStateInfo) {
                        // error code 8 marks an expired file
                        expire = code == 8;
                        // Cleared so that the branch after the wait returns null unless the file
                        // was expired.
                        mFileStateInfo = null;
                        latch.countDown();
                    }
                });

                if (message.isThum()) {
                    // A thumbnail message downloads its thumbnail when there is no state or the
                    // state has a related task id. Otherwise it downloads the full file.
                    if (mFileStateInfo == null || mFileStateInfo != null &&
                            !TextUtils.isEmpty(mFileStateInfo.getRelate_task_id())) {
                        mFileManager.downloadThum(message, taskId);
                    } else {
                        mFileManager.downloadFile(message, taskId);
                    }
                } else {
                    mFileManager.downloadFile(message, taskId);
                }
                // Blocks until a Sync callback or cancel() counts down the latch, with no timeout.
                latch.await();
            }

            if (expire) {
                // The raw resource stream is returned without going into mInputStream, so cleanup
                // does not close it.
                message.setTag(R.id.file_expire, true);
                return mContext.getResources().openRawResource(R.drawable.chat_image_load_ood);
            } else if (mFileStateInfo != null && !TextUtils.isEmpty(mFileStateInfo.getFilePath())) {
                MessageType.SubType subType = message.getMessageSubType();
                // Only image and rich-text messages open the downloaded file; every other subtype
                // yields null.
                if (subType == MessageType.SubType.MESSAGE_CHAT_IMAGE
                        || subType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                    String filePath = mFileStateInfo.getFilePath();
                    File file = new File(filePath);
                    if (!file.exists()) {
                        return null;
                    }
                    mInputStream = new FileInputStream(file);
                    // The check comes after the file is opened, so the stream stays in
                    // mInputStream for cleanup to close.
                    if (mIsCanceled) {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return mInputStream;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // Any exception goes to onLoadFailed, and a null result is passed to onDataReady as it
            // is.
            callback.onDataReady(loadData(priority));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                MLog.e(e);
            } finally {
                mInputStream = null;
            }
        }
    }

    /**
     * Falls back to the current time in milliseconds, so a message with no serial task id gets a
     * different id on every call. IMMessageLoader uses this id as the cache key.
     */
    public String getId() {
        String id = message.serialTaskId();
        if (TextUtils.isEmpty(id)) {
            id = String.valueOf(System.currentTimeMillis());
        }
        return id;
    }

    @Override
    public void cancel() {
        // Releasing the latch lets a loadData blocked in await go on and return.
        mIsCanceled = true;
        latch.countDown();
        if (syncTask != null) {
            syncTask.destroy();
        }
        // The empty Observable finishes on the appPool scheduler, so the transfer is paused off
        // the calling thread.
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        mFileManager.pause(message.serialTaskId(), message);
                    }
                })
                .subscribe();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Reported for both local and downloaded files, so Glide's cache strategy treats all of
        // them as remote data.
        return DataSource.REMOTE;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * Listens on EventBus for the first error or finished event whose task id matches, hands it to
     * the Callback, then unregisters.
     */
    public static class Sync {
        private String taskId;
        private Callback mCallback;

        public Sync(String taskId, Callback callback) {
            this.taskId = taskId;
            EventBus.getDefault().register(this);
            mCallback = callback;
        }

        @Subscribe
        public void onEvent(FileErrorEvent event) {
            if (TextUtils.equals(event.getTaskId(), taskId)) {
                mCallback.onError(event.getCode(), event.getFileStateInfo());
                EventBus.getDefault().unregister(this);
            }
        }

        @Subscribe
        public void onEvent(FileTransProcessEvent event) {
            // Progress events count only once their state is DONE.
            if (TextUtils.equals(event.getTaskId(), taskId)
                    && event.getFileStateInfo().getTransState() == FileStateInfo.TRANS_STATE.DONE) {
                mCallback.onSuccess(event.getFileStateInfo());
                EventBus.getDefault().unregister(this);
            }
        }

        @Subscribe
        public void onEvent(FileTransDoneEvent event) {
            if (TextUtils.equals(event.getTaskId(), taskId)) {
                mCallback.onSuccess(event.getFileStateInfo());
                EventBus.getDefault().unregister(this);
            }
        }

        public void destroy() {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The exception IMMessageListener.isExpire looks for as the first cause of a failure.
     */
    public static class FileExpireException extends Exception {

    }

    interface Callback {
        void onSuccess(FileStateInfo fileStateInfo);
        void onError(int code, FileStateInfo fileStateInfo);
    }
}
