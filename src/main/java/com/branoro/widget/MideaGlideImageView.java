/*
 * Shows the image attached to a chat message, downloading it when no usable local copy exists and
 * showing progress on the loading image. load moves the lookup to a background pool, where
 * loadPrivate registers an EventBus listener and either displays a local file or asks FileManager
 * to download. The listener reacts on the main thread to file-transfer events whose task id
 * matches the current message, updating progress and finally displaying the file or a failure
 * drawable. Display hops back to the main thread and builds a Glide request sized and rounded from
 * the ImageSizeInfo given by setInfo.
 */
package com.branoro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.MideaImageInfo;
import com.branoro.commonui.widget.LoadingImageView;
import com.branoro.glide.CustomRoundedCornersTransformation;
import com.branoro.glide.GlideApp;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransFileInfoEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.file.FileBean;
import com.branoro.model.ImageSizeInfo;
import com.branoro.utils.AppUtil;
import com.branoro.wrap.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.io.File;

import jp.wasabeef.glide.transformations.CropTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MideaGlideImageView extends LoadingImageView {

    public MideaGlideImageView(Context context) {
        super(context);
    }

    public MideaGlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaGlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The message currently bound; the event handlers compare against its task id, so rebinding a
     * recycled view redirects them to the new message.
     */
    private IMMessage message;
    /**
     * Reset by each load and set once a Glide request has been issued for the current message;
     * refresh reads it.
     */
    private boolean hasDone;
    private ImageSizeInfo info;
    /**
     * Static, so the padding dimension is read once and shared by every instance; zero means it
     * has not been read yet.
     */
    private static int imageEdgePadding;
    private FileManager fileManager;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops a detached view from receiving transfer events;
        // loadPrivate registers the listener again on the next load.
        if (imageLoaderListener != null) {
            EventBus.getDefault().unregister(imageLoaderListener);
        }
    }

    public void load(final IMMessage message) {
        this.hasDone = false;
        // Observable.empty completes at once on the subscribe thread, so the doOnTerminate action
        // runs loadPrivate on the app pool instead of the caller's thread.
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        loadPrivate(message);
                    }
                })
                .subscribe();
    }

    private void loadPrivate(IMMessage message) {

        this.message = message;
        // With no message or task id there is nothing to fetch; the failure drawable is posted to
        // the main thread because this code runs on the pool.
        if (message == null || TextUtils.isEmpty(message.serialTaskId())) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> setImageResource(R.drawable.chat_image_download_failed9));
            MLog.i("MideaGlideImageView message is null?" + (message == null));
            return;
        }

        // Unregistering before registering keeps a reused listener from being registered twice,
        // which EventBus rejects with an exception.
        if (imageLoaderListener != null) {
            EventBus.getDefault().unregister(imageLoaderListener);
        }
        if (imageLoaderListener == null) {
            imageLoaderListener = new ImageLoaderListener();
        }

        EventBus.getDefault().register(imageLoaderListener);
        if (fileManager == null) {
            fileManager = MIMClient.getManager(FileManager.class);
        }
        if (fileManager == null) {
            MLog.e("MideaGlideImageView !!!!!!!!!! fileManager == null !!!!!!!!!");
            return;
        }
        try {
            final String taskId = message.serialTaskId();
            // Checks run in order: the task's own file if it passes downloadCheck, then the
            // related task's file, otherwise a download is requested and the listener's handlers
            // take over from there.
            FileStateInfo stateInfo = FileDAO.getFileStateByTaskId(taskId);
            if (stateInfo != null) {
                if (FileBean.downloadCheck(taskId)) {
                    displayImage(this, stateInfo.getFilePath());
                } else if (!TextUtils.isEmpty(stateInfo.getRelate_task_id())) {
                    FileStateInfo relateInfo = FileDAO.getFileStateByTaskId(stateInfo.getRelate_task_id());
                    if (FileBean.downloadCheck(stateInfo.getRelate_task_id())) {
                        displayImage(this, relateInfo.getFilePath());
                    } else {
                        fileManager.downloadFile(this.message, taskId);
                    }
                } else {
                    fileManager.downloadFile(this.message, taskId);
                }
            } else {
                fileManager.downloadFile(this.message, taskId);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Must be set before an image is displayed, since every branch of displayImageP reads its
     * width and height.
     */
    public void setInfo(ImageSizeInfo info) {
        this.info = info;
    }

    private MideaGlideImageView.ImageLoaderListener imageLoaderListener;

    /**
     * Inner class so the handlers can reach the view's message, progress and drawable; every
     * handler runs on the main thread and acts only on events for the current task id.
     */
    public class ImageLoaderListener {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventPre(FileTransFileInfoEvent event) {
            try {
                if (isThisFile(event.getTaskId())) {
                    // The downloading placeholder is shown only when nothing is drawn yet, so an
                    // image already on screen is not replaced when a transfer begins.
                    if (getDrawable() == null) {
                        setImageResource(R.drawable.chat_image_downloading);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private boolean isThisFile(String taskId) {
            if (message == null)
                return false;

            String tag = message.serialTaskId();
            return TextUtils.equals(taskId, tag);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventLoading(FileTransProcessEvent event) {
            try {
                if (isThisFile(event.getTaskId())) {
                    FileStateInfo stateInfo = event.getFileStateInfo();
                    if (stateInfo != null) {
                        // getProcessF is passed straight to setPercent, on the same scale where
                        // the done and error handlers use 1.0f.
                        setPercent(stateInfo.getProcessF());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventDone(FileTransDoneEvent event) {
            try {
                if (isThisFile(event.getTaskId())
                        ) {

                    FileStateInfo stateInfo = event.getFileStateInfo();
                    // Progress is set to full before displaying; a missing or empty path is passed
                    // to displayImage as null, which shows the failure drawable.
                    setPercent(1.0f);

                    if (stateInfo != null && !TextUtils.isEmpty(stateInfo.getFilePath())) {
                        displayImage(MideaGlideImageView.this, stateInfo.getFilePath());
                    } else {
                        displayImage(MideaGlideImageView.this, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventError(FileErrorEvent event) {
            try {
                if (isThisFile(event.getTaskId())) {
                    setPercent(1.0f);
                    setImageResource(R.drawable.chat_image_download_failed9);
                }
                // The error description is logged for every error event, including ones for other
                // task ids.
                MLog.e(event.getDes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same empty-Observable pattern as load, here to run displayImageP on the main thread, where
     * Glide's into and setImageResource must be called.
     */
    private void displayImage(final ImageView photoView, final String filePath) {
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        displayImageP(photoView, filePath);
                    }
                })
                .subscribe();
    }

    private void displayImageP(ImageView photoView, String filePath) {
        try {
            if (imageEdgePadding == 0) {
                imageEdgePadding = Math.round(photoView.getContext().getResources()
                        .getDimension(com.branoro.connect.R.dimen.chat_image_padding));
            }

            if (filePath != null) {
                File file = new File(filePath);

                MideaImageInfo imageInfo = MideaImageInfo.getImageInfo(filePath);
                // GIFs load as animated gifs, keep their source data in the disk cache and are
                // rounded without cropping; other images branch on the scale type from info.
                if (imageInfo.type == MideaImageInfo.IMG_TYPE.GIF) {
                    GlideApp.with(photoView.getContext())
                            .asGif()
                            .load(file)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .error(com.branoro.connect.R.drawable.chat_image_download_failed)
                            .placeholder(R.drawable.chat_image_downloading9)
                            .transform(new CustomRoundedCornersTransformation(getContext(), 19, imageEdgePadding, info.getWidth(), info.getHeight()))
                            .override(info.getWidth(), info.getHeight())
                            .into(photoView);
                } else {
                    // CENTER_CROP first crops to the target width and height and then rounds the
                    // corners, so the rounding applies to the cropped frame.
                    if (info.getScaleType() == ScaleType.CENTER_CROP) {
                        GlideApp.with(photoView.getContext())
                                .load(file)
                                .placeholder(R.drawable.chat_image_downloading9)
                                .transforms(new CropTransformation(info.getWidth(), info.getHeight()),
                                        new CustomRoundedCornersTransformation(getContext(), 19, imageEdgePadding, info.getWidth(), info.getHeight()))
                                .error(R.drawable.chat_image_download_failed9)
                                .override(info.getWidth(), info.getHeight())
                                .into(photoView);
                    } else {
                        GlideApp.with(photoView.getContext())
                                .load(file)
                                .placeholder(R.drawable.chat_image_downloading9)
                                .error(com.branoro.connect.R.drawable.chat_image_download_failed)
                                .transforms(new CustomRoundedCornersTransformation(getContext(), 19, imageEdgePadding, info.getWidth(), info.getHeight()))
                                .override(info.getWidth(), info.getHeight())
                                .into(photoView);
                    }
                }

                // Set as soon as the request is issued, not when Glide finishes, so a later Glide
                // error does not make refresh reload.
                this.hasDone = true;
            } else {
                photoView.setImageResource(com.branoro.connect.R.drawable.chat_image_download_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        // Reloads only when no image of the message last loaded has been displayed, for example
        // after a failed or unfinished download.
        if (!hasDone) {
            load(this.message);
        }
    }

}
