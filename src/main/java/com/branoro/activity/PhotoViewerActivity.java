/*
 * Shows a conversation's picture messages in a swipeable pager, one page per picture, opening on
 * the message passed as "curMessage". Each page is backed by an ImageLoaderListener. The adapter
 * registers that listener on the event bus when it creates the page and unregisters it when it
 * destroys the page; the activity also keeps the listeners in a list so onDestroy can unregister
 * any pages still alive. A page either shows a file already recorded as downloaded, or starts a
 * download and follows that task's transfer events, updating a percentage until the done event
 * supplies the file path. A recall event that names the message on screen closes the viewer.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransFileInfoEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.file.FileBean;
import com.branoro.im.sdk.type.MessageType;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A chat's pictures at full size, one a page, starting at the one tapped; each page fetches its
 * original from the file server (showing the progress) unless it is already on the device. A
 * picture recalled while shown closes the viewer.
 */
public class PhotoViewerActivity extends McBaseActivity {
    /**
     * Pictures in pager order. The adapter reads this list by position, so it is filled once in
     * onCreate before the adapter is set and is not changed afterwards.
     */
    private final List<IMMessage> images = new ArrayList<>();
    private ViewPager pager;
    /**
     * Listeners of the pages the adapter currently holds, kept so onDestroy can unregister those
     * the pager never destroyed.
     */
    private final List<ImageLoaderListener> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        IMMessage current = (IMMessage) getIntent().getSerializableExtra("curMessage");
        List<IMMessage> messages = (List<IMMessage>) getIntent().getSerializableExtra("messages");
        if (messages != null) {
            for (IMMessage message : messages) {
                // Keeps picture messages, and also the tapped message whatever its subtype, so
                // that indexOf below finds it whenever it is in the list.
                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE || message.equals(current)) {
                    images.add(message);
                }
            }
        }
        // When there is no list or no picture in it, the tapped message alone fills the pager; if
        // it is also null, the pager has zero pages.
        if (images.isEmpty() && current != null) {
            images.add(current);
        }
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new Pages());
        // indexOf gives -1 when current is absent or null, and max turns that into the first page;
        // current at index 3 of 5 opens page 3.
        pager.setCurrentItem(Math.max(0, images.indexOf(current)));
    }

    @Override
    protected void onDestroy() {
        // Pages still attached at this point never get destroyItem, so they are unregistered here;
        // otherwise the bus would keep holding them and calling their handlers after the activity
        // is gone.
        for (ImageLoaderListener listener : listeners) {
            EventBus.getDefault().unregister(listener);
        }
        listeners.clear();
        super.onDestroy();
    }


    /**
     * The recall's body names the recalled messages under "mids".
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageRecallEvent event) {
        try {
            // optString turns the "mids" value, whether a JSON array or a string holding one, into
            // array text such as ["m1","m2"], which Gson reads as a String array; any failure here
            // goes to the catch below and is only logged.
            List<String> mids = Arrays.asList(new Gson().fromJson(new JSONObject(event.body).optString("mids"), String[].class));
            // Only the picture on screen matters; recalling another picture in the list leaves the
            // viewer open.
            final IMMessage shown = images.get(pager.getCurrentItem());
            if (mids.contains(shown.getMid())) {
                // The handler runs on a background thread, so the toast and finish are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastBean.getInstance().showToast(R.string.photo_viewer_recalled);
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * The page keys are ImageLoaderListener objects rather than views, and isViewFromObject
     * matches a view to the listener that owns it.
     */
    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ImageLoaderListener) object).page;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.view_photo_viewer_page, container, false);
            // The pager expects instantiateItem to add the page to the container itself.
            container.addView(page);
            ImageLoaderListener listener = new ImageLoaderListener(page, images.get(position));
            // Registered before load starts a download, so the page is already listening when that
            // download's events are posted.
            EventBus.getDefault().register(listener);
            listeners.add(listener);
            listener.load();
            // The returned listener is the key the pager later hands to isViewFromObject and
            // destroyItem.
            return listener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageLoaderListener listener = (ImageLoaderListener) object;
            // An off-screen page stops receiving transfer events, and dropping it from the list
            // keeps onDestroy from unregistering it again.
            EventBus.getDefault().unregister(listener);
            listeners.remove(listener);
            container.removeView(listener.page);
        }
    }

    /**
     * One page: its picture's transfer as the file socket reports it.
     */
    public class ImageLoaderListener {
        /**
         * The inflated page root, which isViewFromObject compares and destroyItem removes from the
         * container.
         */
        final View page;
        private final PhotoView photo;
        private final TextView progress;
        private final IMMessage message;

        ImageLoaderListener(View page, IMMessage message) {
            this.page = page;
            this.photo = (PhotoView) page.findViewById(R.id.photo);
            this.progress = (TextView) page.findViewById(R.id.progress);
            this.message = message;
        }

        void load() {
            // The task id ties this page to its download: the database lookup, the download
            // request and every event filter use it.
            String taskId = message.serialTaskId();
            FileStateInfo state;
            try {
                state = FileDAO.getFileStateByTaskId(taskId);
            } catch (SQLException e) {
                state = null;
            }
            // The stored file is shown only when the database holds a state for the task and
            // FileBean.downloadCheck also passes. A database error counts as no state, so the
            // picture is fetched again, and its result arrives through the event handlers below.
            if (state != null && FileBean.downloadCheck(taskId)) {
                show(state.getFilePath());
            } else {
                progress.setVisibility(View.VISIBLE);
                MIMClient.getManager(FileManager.class).downloadFile(message, taskId);
            }
        }

        private boolean isThisFile(String taskId) {
            // Every registered page receives every transfer event, so each handler first compares
            // the event's task id with this page's; TextUtils.equals also treats two nulls as
            // equal.
            return TextUtils.equals(taskId, message.serialTaskId());
        }

        private void show(String path) {
            progress.setVisibility(View.GONE);
            // Hides the progress label first; if Glide cannot load the file, it shows the
            // download-failed drawable instead.
            GlideApp.with(photo).load(new File(path)).error(R.drawable.chat_image_download_failed).into(photo);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventPre(FileTransFileInfoEvent event) {
            if (isThisFile(event.getTaskId())) {
                // The file-info event starts the label at 0 percent.
                progress.setText(getString(R.string.photo_viewer_progress, 0));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventLoading(FileTransProcessEvent event) {
            if (isThisFile(event.getTaskId()) && event.getFileStateInfo() != null) {
                // The value is multiplied by 100 and truncated to an int, so 0.456 shows as 45.
                progress.setText(getString(R.string.photo_viewer_progress, (int) (event.getFileStateInfo().getProcessF() * 100)));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventDone(FileTransDoneEvent event) {
            if (isThisFile(event.getTaskId()) && event.getFileStateInfo() != null) {
                show(event.getFileStateInfo().getFilePath());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventError(FileErrorEvent event) {
            if (isThisFile(event.getTaskId())) {
                // On error the label stays visible with the failure text, and no retry happens
                // here.
                progress.setText(R.string.photo_viewer_failed);
            }
        }
    }
}
