/*
 * Runs a hold-to-record voice message control for ChatActivity by registering a touch listener
 * with the activity and turning press, slide and release gestures into recording, discard, review
 * or send actions. A press inside the speak button starts AudioManager recording, stores the start
 * time in currentMillions and starts a one-second timer that refreshes the elapsed-time label
 * through update(). While the finger is held, sliding outside the button enlarges and highlights a
 * delete or review target. Releasing over delete discards the file, releasing over review opens a
 * playback dialog, and releasing anywhere else sends the file through ChatBean. Recordings under
 * one second are dropped, and those reaching one minute are sent automatically.
 */
package com.branoro.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.activity.ChatActivity;
import com.branoro.bean.ChatBean;
import com.branoro.bean.PreferencesBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.AudioManager;
import com.branoro.im.sdk.manager.SidManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * 语音
 */
@NBSInstrumented
public class ChatRecordFragment extends McBaseFragment {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.view_press_speak)
    View view_press_speak;
    @BindView(R.id.record_start)
    ImageView record_start;
    @BindView(R.id.view_record_trial)
    View view_record_trial;
    @BindView(R.id.record_trail)
    ImageView record_trail;
    @BindView(R.id.view_record_delete)
    View view_record_delete;
    @BindView(R.id.record_delete)
    ImageView record_delete;
    @BindView(R.id.record_tip)
    TextView record_tip;
    @BindView(R.id.img_line)
    ImageView img_line;

    /**
     * Fetched from MIMClient in afterViews(), so it stays null until the view has been created.
     */
    AudioManager audioManager;

    String mSid;
    String mName;
    String mUid;

    /**
     * Copies of the delete and review icons' layout params, made once in afterViews(); the zoom
     * methods and resetView() change only their margins and assign them back.
     */
    FrameLayout.LayoutParams deleteParams;
    FrameLayout.LayoutParams trailParams;
    /**
     * True from a granted press until release, cancel or the one-minute limit; the timer's
     * takeWhile and the UP/CANCEL branches read it to decide whether a recording is active.
     */
    boolean isRecording = false;
    /**
     * When false, update() leaves record_tip alone, so the delete or review hint is not
     * overwritten by the timer while the finger rests on a target.
     */
    boolean showRecordTime = false;
    /**
     * Start time of the current recording in epoch milliseconds, or 0 when none is pending;
     * sendChatAudio() treats 0 as "too short" and resets it afterwards.
     */
    long currentMillions = 0L;
    /**
     * Horizontal distance the finger has moved past the speak button's left or right edge,
     * recomputed on each move.
     */
    float distance;
    SharedPreferences sp;
    private View view_record_play;
    private TextView record_duration;
    private ImageView record_play_and_pause;
    private TextView record_review_cancel;
    private TextView record_review_send;
    private Dialog mReviewDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Each argument is optional; a missing key leaves the matching field null, and the null
        // values are passed on to ChatBean when a message is sent.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("mSid"))
                mSid = args.getString("mSid");
            if (args.containsKey("mName"))
                mName = args.getString("mName");
            if (args.containsKey("mUid"))
                mUid = args.getString("mUid");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.ChatRecordFragment", container);
        View view = inflater.inflate(R.layout.fragment_chat_record, container, false);
        ButterKnife.bind(this, view);
        // Must run after ButterKnife.bind, because afterViews() reads the bound icons' layout
        // params.
        afterViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.ChatRecordFragment");
        return view;
    }

    void afterViews() {
        sp = PreferencesBean.getInstance().getDefaultPreferences();
        audioManager = MIMClient.getManager(AudioManager.class);

        // Copies are taken so that later setMargins calls change these objects and not the params
        // the layout inflated.
        deleteParams = new FrameLayout.LayoutParams(record_delete.getLayoutParams());
        trailParams = new FrameLayout.LayoutParams(record_trail.getLayoutParams());

        // The host must be a ChatActivity, otherwise this cast throws; the listener registered
        // here is removed again in onDestroy().
        ChatActivity chatActivity = (ChatActivity) getActivity();
        chatActivity.registerMyTouchListener(listener);

        chatActivity.getCurrentFocus();

    }

    /**
     * Receives touch events forwarded by ChatActivity rather than from the button itself, so a
     * gesture that starts on the speak button can still be followed after the finger leaves it.
     */
    ChatActivity.TouchListener listener = new ChatActivity.TouchListener() {

        @Override
        public void onTouchEvent(final MotionEvent event) {

            final ChatActivity chatActivity = (ChatActivity) getActivity();
            // Events that arrive while the activity is detached or finishing are ignored, so views
            // and the recorder are not touched during teardown.
            if(null == chatActivity || chatActivity.isFinishing())
                return;
            if (event.getAction() == MotionEvent.ACTION_DOWN && chatActivity.recordVisible() && pointInView(event.getX(), event.getY(),view_press_speak)) {

                // A new press clears any leftover state first, so a press denied by the permission
                // check leaves isRecording false and the later MOVE/UP events do nothing.
                isRecording = false;
                currentMillions = 0l;
                if (pointInView(event.getX(), event.getY(), view_press_speak)) {

                    // Recording starts only when permission is already granted; otherwise the
                    // permission is requested and this gesture records nothing, even if the user
                    // grants it.
                    if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        img_line.setVisibility(View.VISIBLE);
                        view_record_trial.setVisibility(View.VISIBLE);
                        view_record_delete.setVisibility(View.VISIBLE);
                        isRecording = true;

                        audioManager.ready();
                        audioManager.start();

                        // The start time is taken right after start() and is used by the timer,
                        // the review dialog and sendChatAudio() to compute the duration.
                        currentMillions = System.currentTimeMillis();
                        showRecordTime = true;
                        updateRecordTime();

                        scale();

                    } else {
                        RxPermissionsUtils.request(getActivity(), Manifest.permission.RECORD_AUDIO)
                                .subscribe(permission -> {
                                    if (!permission) {
                                        Toast.makeText(getActivity(), com.branoro.wrap.R.string.permission_record_audio_failed, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && chatActivity.recordVisible()) {
                if (!isRecording)
                    return;
                // Target feedback is updated only while the finger is outside the speak button;
                // moving back inside leaves the last highlight in place until the finger leaves
                // again or is released.
                if (!pointInView(event.getX(), event.getY(), view_press_speak)) {
                    int[] location = new int[2];
                    view_press_speak.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
                    // Right of the button's left edge, distance is how far the finger is past the
                    // right edge, for example x 500, left 200 and width 240 give 60; to the left
                    // it is how far the finger is before the left edge. A finger above or below
                    // the button but within its width gives a negative value, which the zoom
                    // methods reject.
                    if (event.getX() > location[0]) {
                        distance = event.getX() - location[0] - view_press_speak.getWidth();
                        zoomDeleteViewSize(distance);
                    } else {
                        distance = location[0] - event.getX();
                        zoomTrailViewSize(distance);
                    }
                    if (pointInView(event.getX(), event.getY(), view_record_delete)) {
                        record_tip.setText(getString(R.string.slide_up_to_cancel));
                        view_record_delete.setBackgroundResource(R.drawable.mc_shape_gray_oval_fill);
                        record_delete.setImageResource(R.drawable.ic_chat_record_delete_checked);

                        record_tip.setCompoundDrawables(null, null, null, null);
                        // The timer stops drawing while a target is highlighted, so the hint text
                        // stays visible.
                        showRecordTime = false;
                    } else if (pointInView(event.getX(), event.getY(), view_record_trial)) {
                        record_tip.setText(getString(R.string.slide_up_to_listen));
                        view_record_trial.setBackgroundResource(R.drawable.mc_shape_gray_oval_fill);
                        record_trail.setImageResource(R.drawable.ic_chat_record_trial_checked);

                        record_tip.setCompoundDrawables(null, null, null, null);
                        showRecordTime = false;
                    } else {
                        showRecordTime = true;
                        // Restores the timer text and drawables at once instead of waiting up to a
                        // second for the next tick.
                        update();
                        view_record_delete.setBackgroundResource(R.drawable.mc_shape_gray_oval_empty);
                        record_delete.setImageResource(R.drawable.ic_chat_record_delete);
                        view_record_trial.setBackgroundResource(R.drawable.mc_shape_gray_oval_empty);
                        record_trail.setImageResource(R.drawable.ic_chat_record_trial);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                showRecordTime = false;
                resetView();
                if (!isRecording)
                    return;
                audioManager.stop();
                audioManager.deleteOldFile();
                currentMillions = 0l;
                isRecording = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP && chatActivity.recordVisible()) {
                showRecordTime = false;
                resetView();
                // The views are reset first, so the UI recovers even when no recording was running
                // or the one-minute limit already sent the file.
                if (!isRecording)
                    return;
                isRecording = false;
                // Runs while showRecordTime is already false, so it only returns early and does
                // not redraw.
                update();

                // The release position decides the outcome: over delete discards the file, over
                // review keeps it for the dialog, and anywhere else sends it with the release time
                // as the end.
                if (pointInView(event.getX(), event.getY(), view_record_delete)) {
                    audioManager.stop();
                    audioManager.deleteOldFile();
                } else if (pointInView(event.getX(), event.getY(), view_record_trial)) {//试听操作
                    audioManager.stop();
                    showReviewDialog();
                } else {
                    audioManager.stop();
                    sendChatAudio(System.currentTimeMillis());
                }
            }
        }
    };

    void scale() {
        // Pulses the speak button to 80% size and back on both axes over 700 ms as feedback that
        // recording began.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view_press_speak, "scaleX", new float[]{1.0F, 0.8F, 1.0F});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view_press_speak, "scaleY", new float[]{1.0F, 0.8F, 1.0F});
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animator1).with(animator2);
        animSet.setDuration(700);
        animSet.start();
    }

    final void showReviewDialog() {
        // Taken when the dialog opens, so the duration shown and sent leaves out the time spent
        // reviewing; currentMillions still holds the start because only sendChatAudio() clears it.
        final long millions = System.currentTimeMillis();
        // The dialog and its child views are built once and reused; the click listeners below are
        // set again on every call so that they capture this call's millions.
        if (null == mReviewDialog) {
            mReviewDialog = new Dialog(getActivity(), R.style.Dialogstyle);
            mReviewDialog.setContentView(R.layout.view_dialog_audio_review);
            record_review_cancel = mReviewDialog.findViewById(R.id.record_review_cancel);
            record_review_send = mReviewDialog.findViewById(R.id.record_review_send);
            record_duration = mReviewDialog.findViewById(R.id.record_duration);
            record_play_and_pause = mReviewDialog.findViewById(R.id.record_play_and_pause);
            view_record_play = mReviewDialog.findViewById(R.id.view_record_play);

            mReviewDialog.setCancelable(false);
            mReviewDialog.setCanceledOnTouchOutside(false);

            Window window = mReviewDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtil.getDisplayWidth(getActivity());
            //获取键盘高度
            params.height = sp.getInt("sys_keyboard_height", 400);
            window.setAttributes(params);
        }
        // Shows the elapsed milliseconds as minutes and seconds, so 65000 becomes 1:05.
        record_duration.setText(new SimpleDateFormat("m:ss").format(millions - currentMillions));
        record_review_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel discards the recorded file and stops any playback that is still running.
                mReviewDialog.dismiss();
                audioManager.deleteOldFile();
                if (audioManager.isPlaying()) {
                    audioManager.close();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        record_review_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                mReviewDialog.dismiss();
                if (audioManager.isPlaying()) {
                    audioManager.close();
                }
                // Playback is stopped before sending so the file is no longer open in the player.
                sendChatAudio(millions);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view_record_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Toggles playback: a second tap stops the audio and restores the play icon, and
                // onComplete restores it when playback ends by itself.
                if (audioManager.isPlaying()) {
                    audioManager.close();
                    record_play_and_pause.setImageResource(R.drawable.ic_chat_record_audition);
                } else {
                    record_play_and_pause.setImageResource(R.drawable.ic_chat_record_pause);
                    audioManager.play(audioManager.getAudioFilePath(), new AudioManager.CompleteListener() {
                        @Override
                        public void onStart() {
                            // Routes playback to the loudspeaker as soon as playback begins.
                            audioManager.changeToSpeaker();
                        }

                        @Override
                        public void onComplete(boolean playSuccess) {
                            record_play_and_pause.setImageResource(R.drawable.ic_chat_record_audition);
                        }
                    });
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mReviewDialog.show();
    }

    void sendChatAudio(final long millions) {
        // For example, a start time of 10000 and an end of 10800 give 800 ms, which is under the
        // 1000 ms minimum, so the file is deleted and a toast is shown.
        long duration = millions - currentMillions;
        if (currentMillions == 0 || duration < 1000) {
            ToastBean.getInstance().showToast(getString(R.string.message_too_short));
            audioManager.deleteOldFile();
        } else {
            ChatBean.getInstance().chatAudioMessage(mSid, mUid, audioManager.getAudioFilePath(), duration, "",
                    MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid));
        }
        // Cleared in both branches, so a second send for the same recording takes the too-short
        // path instead of sending twice.
        currentMillions = 0l;
    }

    void updateRecordTime() {

        addDisposable(
                Flowable.interval(0, 1, TimeUnit.SECONDS)
                        .takeWhile(new Predicate<Long>() {
                            @Override
                            public boolean test(Long aLong) throws Exception {
                                return isRecording;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // takeWhile already stops the stream once isRecording is false, so
                                // this check is a second guard on the main thread before the views
                                // are touched.
                                if (isRecording) {
                                    update();
                                } else {
                                    resetView();
                                }

                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MLog.e(throwable);
                            }
                        })

        );
    }


    void update() {
        if (!showRecordTime)
            return;
        // Elapsed recording time, which drives both the label and the one-minute limit.
        long millions = System.currentTimeMillis() - currentMillions;
        Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_chat_recording_left);
        Drawable drawableRight = getResources().getDrawable(R.drawable.ic_chat_recording_right);

        drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());

        record_tip.setCompoundDrawables(drawableLeft, null, drawableRight, null);
        String content = new SimpleDateFormat("m:ss").format(millions);
        record_tip.setText(content);
        // At 60000 ms or more the recording is stopped and sent automatically; because isRecording
        // is cleared here, the later UP event only resets the views and sends nothing.
        if (millions >= 1000 * 60) {
            showRecordTime = false;
            resetView();
            isRecording = false;

            audioManager.stop();
            ChatBean.getInstance().chatAudioMessage(mSid, mUid, audioManager.getAudioFilePath(), millions, "",
                    MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid));
        }
    }

    /**
     * Returns the panel to its idle look: plain target icons with 12 dp margins, the
     * press-to-speak prompt with no drawables, and the line and both targets hidden.
     */
    void resetView() {
        view_record_delete.setBackgroundResource(R.drawable.mc_shape_gray_oval_empty);
        record_delete.setImageResource(R.drawable.ic_chat_record_delete);
        view_record_trial.setBackgroundResource(R.drawable.mc_shape_gray_oval_empty);
        record_trail.setImageResource(R.drawable.ic_chat_record_trial);

        int margin = ScreenUtil.dip2px(mContext, 12);
        deleteParams.setMargins(margin, margin, margin, margin);
        record_delete.setLayoutParams(deleteParams);
        trailParams.setMargins(margin, margin, margin, margin);
        record_trail.setLayoutParams(trailParams);
        record_tip.setText(getString(R.string.press_to_speak));
        record_tip.setCompoundDrawables(null, null, null, null);
        img_line.setVisibility(View.GONE);
        view_record_trial.setVisibility(View.GONE);
        view_record_delete.setVisibility(View.GONE);
    }

    @TargetApi(17)
    final void zoomDeleteViewSize(float zoom) {
        int viewWidth = view_record_delete.getWidth();
        if (zoom < viewWidth) {
            // The margin grows by a third of the distance and is applied only between 12 dp and 24
            // dp; for example, with 12 dp equal to 36 px, a distance of 30 gives 46 and is
            // applied, while a negative distance or one of 120 (giving 76) is ignored.
            int margin = (int) (ScreenUtil.dip2px(mContext, 12) + zoom / 3);
            if (margin > ScreenUtil.dip2px(mContext, 12) * 2 || margin < ScreenUtil.dip2px(mContext, 12))
                return;
            deleteParams.setMargins(margin, margin, margin, margin);
            record_delete.setLayoutParams(deleteParams);
        }
    }

    @TargetApi(17)
    final void zoomTrailViewSize(float zoom) {
        int viewWidth = view_record_trial.getWidth();
        if (zoom < viewWidth) {
            // Uses the same margin rule as zoomDeleteViewSize(), applied to the review icon when
            // the finger is left of the speak button.
            int margin = (int) (ScreenUtil.dip2px(mContext, 12) + zoom / 3);
            if (margin > ScreenUtil.dip2px(mContext, 12) * 2 || margin < ScreenUtil.dip2px(mContext, 12))
                return;
            trailParams.setMargins(margin, margin, margin, margin);
            record_trail.setLayoutParams(trailParams);
        }
    }

    /**
     * Uses window coordinates and strict comparisons, so a point exactly on an edge counts as
     * outside.
     */
    public boolean pointInView(float x, float y, View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
        boolean inView = x > location[0] && x < location[0] + v.getWidth() && y > location[1]
                && y < location[1] + v.getHeight();
        return inView;
    }

    @Override
    public void onDestroy() {
        // Wrapped in try so that an exception, such as a null audioManager when no view was
        // created, is logged and super.onDestroy() still runs in finally.
        try {
            if(audioManager.isPlaying()){
                audioManager.close();
            }
            ((ChatActivity) getActivity()).unRegisterMyTouchListener(listener);
        }catch(Exception e){
            MLog.e(e);
        }finally {
            super.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // Each lifecycle override below wraps the super call with the tracing library's session
        // begin/end hooks, and the normal fragment behaviour stays in the super calls.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.ChatRecordFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.ChatRecordFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.ChatRecordFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.ChatRecordFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
