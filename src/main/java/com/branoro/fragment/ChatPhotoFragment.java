/*
 * Shows a horizontal strip of device images and sends the selected ones as chat images to the
 * conversation named in the fragment arguments. afterViews wires the strip to a ScrollImageAdapter
 * fed by a MediaStore cursor. A ContentObserver reloads that cursor once external images stop
 * changing for a second. Selection changes drive refreshView, which updates the send label and,
 * when the original checkbox is ticked, the summed file size. Both the strip's send button and the
 * Matisse gallery picker end in sendImages, which compresses each image unless the original option
 * is set.
 */
package com.branoro.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.aop.DevAspect;
import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.MimeType;
import com.branoro.ConnectApplication;
import com.branoro.R;
import com.branoro.activity.ChatActivity;
import com.branoro.adapter.ScrollImageAdapter;
import com.branoro.bean.ChatBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.utils.BitmapUtil;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@NBSInstrumented
public class ChatPhotoFragment extends McBaseFragment {
    /**
     * Passed to Matisse in openGallery and checked again in onActivityResult to pick out the
     * gallery result.
     */
    public static final int REQUEST_CODE_ALBUM = 10;
    /**
     * Sort order for getCursor, newest modified first.
     */
    final static String ORDER_GRID_MEDIA = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
    /**
     * Columns requested for each image row in getCursor.
     */
    public static final String[] COLUMNS_GRID_MEDIA = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };
    final static Uri URI_MEDIA = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Built once in the static initializer, then used to create a join point on every call to
     * afterViews and clearSelected.
     */
    private static JoinPoint.StaticPart afterViewsPart;
    private static JoinPoint.StaticPart clearSelectedPart;
    public ScrollImageAdapter adapter;
    @BindView(com.branoro.connect.R.id.photo_recycler_view)
    RecyclerView photo_recycler_view;
    @BindView(com.branoro.connect.R.id.no_pictures)
    TextView no_pictures;
    @BindView(R.id.checkbox)
    public CheckBox checkbox;
    @BindView(com.branoro.connect.R.id.send_photo)
    Button send_photo;
    @BindView(com.branoro.connect.R.id.open_gallery)
    TextView open_gallery;
    /**
     * Read from the fragment arguments in onCreate; each stays null if its key is absent. mSid and
     * mUid address every image sent from here.
     */
    String mName;
    String mSid;
    String mUid;
    private ContentObserver contentObserver;
    /**
     * Running byte total of the selected files, shown on the checkbox label. calculateSize only
     * adds to it, so callers reset it to 0 first.
     */
    private long totalSize;
    String nine_photo_select;
    /**
     * Base checkbox label, used alone or with the size in brackets after it.
     */
    String original_photo;

    static {
        initJoinPoints();
    }

    // Join points reported to DevAspect when afterViews and clearSelected finish
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatPhotoFragment.java", ChatPhotoFragment.class);
        afterViewsPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("0", "afterViews", "com.branoro.fragment.ChatPhotoFragment", "", "", "", "void"),
                121);
        clearSelectedPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearSelected", "com.branoro.fragment.ChatPhotoFragment", "", "", "", "void"),
                210);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(saveInstanceState);

        // Each argument is copied only if its key exists, so arguments can be partial or missing.
        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey("mSid")) {
                mSid = bundle.getString("mSid");
            }
            if (bundle.containsKey("mName")) {
                mName = bundle.getString("mName");
            }
            if (bundle.containsKey("mUid")) {
                mUid = bundle.getString("mUid");
            }
        }
        nine_photo_select = getString(com.branoro.connect.R.string.nine_photo_select);
        original_photo = getString(com.branoro.connect.R.string.original_photo);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.ChatPhotoFragment", container);
        View rootView = inflater.inflate(com.branoro.connect.R.layout.fragment_photo_scroll, container, false);
        // Binding must come before afterViews, which uses every bound view.
        ButterKnife.bind(this, rootView);
        afterViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.ChatPhotoFragment");
        return rootView;
    }


    @SuppressLint("CheckResult")
    void afterViews() {
        // The join point is handed to DevAspect in the finally block, so the aspect still runs
        // when setup throws.
        JoinPoint point = Factory.makeJP(afterViewsPart, this, this);
        try {
            adapter = new ScrollImageAdapter(getContext());
            photo_recycler_view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            photo_recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = 0;
                }
            });
            photo_recycler_view.setAdapter(adapter);
            adapter.setOnItemCheckChangeListener(new ScrollImageAdapter.OnItemCheckChangeListener() {
                @Override
                public void onCheckChange(View item, int position, boolean isChecked) {
                    // Any check change refreshes only the labels. Passing false skips a full
                    // redraw of the adapter.
                    refreshView(false);
                }
            });

            // Callbacks run on the main looper, and the delayed checks observe on the main thread
            // too, so count is only touched there.
            contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {

                // Number of change events still waiting out their one-second delay.
                int count = 0;

                @Override
                public void onChange(boolean selfChange) {
                    // Each change schedules a check one second later, and the cursor reloads only
                    // when a check brings count to 0. For example, changes at 0 s and 0.5 s make
                    // count 2. At 1 s it drops to 1 and nothing happens; at 1.5 s it drops to 0
                    // and the cursor is reloaded.
                    count++;
                    addDisposable(Flowable.just(count)
                            .delay(1, TimeUnit.SECONDS)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    count--;
                                    if (count <= 0) {
                                        // Storage permission is requested again before querying,
                                        // and the new cursor is swapped in only if the permission
                                        // is granted.
                                        RxPermissionsUtils.request(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean isSuccess) throws Exception {
                                                        if (isSuccess) {
                                                            adapter.swapCursor(getCursor());
                                                        }
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        MLog.e(throwable);
                                                    }
                                                });
                                        // Reset here and on error. The test uses <= 0, so a count
                                        // pushed below zero still triggers a reload.
                                        count = 0;
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    MLog.e(throwable);
                                    count = 0;
                                }
                            }));
                }
            };
            // Registered with notifyForDescendants set to true, so changes to single image URIs
            // under the collection also fire. onDestroy unregisters it.
            mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The size is computed only when the box is ticked and at least one image is
                    // selected. Otherwise the total is cleared and the plain label is restored.
                    if (b && adapter.getSelectCount() > 0) {

                        calculateSize();
                    } else {
                        totalSize = 0;
                        checkbox.setText(original_photo);
                    }
                }
            });
            open_gallery.setOnClickListener(view -> openGallery());
            send_photo.setOnClickListener(view -> sendPhoto());

            // Initial load. This query runs without the permission request used on later reloads.
            adapter.swapCursor(getCursor());
        } finally {
            DevAspect.aspectOf().afterAfterViews(point);
        }
    }

    public Cursor getCursor() {
        // Four MIME placeholders pair with the four selection values, so only JPEG, PNG, BMP and
        // GIF rows are returned, newest first. getActivity() must be non-null, so this only works
        // while the fragment is attached.
        return getActivity().getContentResolver().query(URI_MEDIA, COLUMNS_GRID_MEDIA, "(" + MediaStore.MediaColumns.MIME_TYPE + "=?" + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?" + " or " + MediaStore.MediaColumns.MIME_TYPE + "=? ) ", new String[]{"image/jpeg", "image/png", "image/bmp", "image/gif"}, ORDER_GRID_MEDIA);
    }


    public void clearSelected() {
        JoinPoint point = Factory.makeJP(clearSelectedPart, this, this);
        try {
            // Resets the selection, the send label and the strip, then unticks the box. If the box
            // was ticked, unticking it also fires its listener, which zeroes totalSize.
            adapter.clearSelect();
            send_photo.setText(getString(com.branoro.news.R.string.send));
            adapter.notifyDataSetChanged();
            checkbox.setChecked(false);
            checkbox.setText(original_photo);
        } finally {
            DevAspect.aspectOf().afterClearSelected(point);
        }
    }

    /**
     * Brings the send button and checkbox label in line with the current selection. For example,
     * two images selected with the box ticked enable send, put the count 2 into the send label and
     * recompute the size from zero. Any exception is logged by its cause and swallowed.
     */
    private void refreshView(boolean notifyDataSetChanged) {
        try {
            if (notifyDataSetChanged) {
                adapter.notifyDataSetChanged();
            }
            List<String> list = adapter.getSelectImageList();
            if (list.size() > 0) {
                send_photo.setEnabled(true);
                send_photo.setText(String.format(getString(com.branoro.connect.R.string.gallery_send_count), list.size()));
                // Cleared first because calculateSize adds onto totalSize.
                totalSize = 0;
                if (checkbox.isChecked()) {
                    calculateSize();
                } else {
                    checkbox.setText(original_photo);
                }
            } else {

                send_photo.setEnabled(false);
                send_photo.setText(getString(com.branoro.news.R.string.send));
                checkbox.setText(original_photo);

            }
        } catch (Exception e) {
            MLog.e(e.getCause());
        }
    }

    private void calculateSize() {
        // Paths whose file no longer exists add nothing. For example, files of 1000 and 2500 bytes
        // give a totalSize of 3500, which Formatter turns into a readable size for the label.
        for (String path : adapter.getSelectImageList()) {
            File file = new File(path);
            if (file.exists()) {
                totalSize += file.length();
            }
        }
        checkbox.setText(String.format("%s(%s)", original_photo, Formatter.formatFileSize(getContext(), totalSize)));
    }


    void openGallery() {

        // Opens the picker for images only, up to nine of them, in portrait, with an original
        // option. The result comes back through onActivityResult under REQUEST_CODE_ALBUM.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(9)
                .thumbnailScale(0.85f)
                .showSingleMediaType(true)
                .checkOrigin(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(REQUEST_CODE_ALBUM);
    }

    void sendPhoto() {
        // A copy of the selection is sent because sending happens asynchronously, while
        // clearSelected resets the selection right after.
        sendImages(new ArrayList<>(adapter.getSelectImageList()), checkbox.isChecked());
        ((ChatActivity) getActivity()).hideAll();
        clearSelected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {

        // Only a successful gallery pick that carries data is handled. Every result still reaches
        // super.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK && data != null) {

            List<String> selectedPaths = Matisse.obtainPathResult(data);
            final boolean isOriginal = Matisse.isOriginal(data);

            // Paths picked in the gallery are sent at once, using the picker's own original flag
            // instead of this fragment's checkbox.
            sendImages(selectedPaths, isOriginal);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Sends each image on the io scheduler, so compression stays off the UI thread. */
    private void sendImages(List<String> selectedPaths, final boolean isOriginal) {
        addDisposable(Flowable.fromIterable(selectedPaths)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) {
                        // An exception here ends the whole stream. The error consumer logs it, and
                        // the remaining paths are not sent.
                        sendChatImage(path, isOriginal);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                }));
    }


    void sendChatImage(String path, boolean isOriginal) {
        // Without the original option, the path is replaced by what compressImage returns, and
        // that result is what gets sent.
        if (!isOriginal) {
            path = BitmapUtil.compressImage(ConnectApplication.getInstance(), path);
        }
        // mSid picks both the conversation and the cross-domain appkey sent with the image.
        String crossDomainAppkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid);
        ChatBean.getInstance().chatImage(mSid, mUid, path,crossDomainAppkey);
    }

    @Override
    public void onDestroy() {
        try {
            // contentObserver is null if afterViews never ran. The adapter cursor is closed to
            // release the query. Failures are logged, and super.onDestroy still runs from the
            // finally block.
            if (contentObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(contentObserver);
            }
            if (adapter.getCursor() != null) {
                adapter.getCursor().close();
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            super.onDestroy();
        }
    }

    public NBSTraceUnit _nbs_trace;

    /**
     * This and the next lifecycle overrides report to NBSFragmentSession around the super call for
     * tracing.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.ChatPhotoFragment");

        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.ChatPhotoFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.ChatPhotoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.ChatPhotoFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
