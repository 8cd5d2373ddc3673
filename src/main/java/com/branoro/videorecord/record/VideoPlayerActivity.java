/*
 * Plays a video file whose path arrives in an intent extra, full screen, with a bottom control bar
 * and a top close button. onCreate checks the path. Once the SurfaceView's surface exists,
 * initPlayer builds or resets one MediaPlayer on it, and the player's prepared, seek-complete and
 * completion listeners drive playback and the play or pause icons. Positions are kept in whole
 * seconds in mProgress and the SeekBar, and are multiplied by 1000 for the player. While playing,
 * a 250 ms handler loop refreshes the bar and the time text and hides the controls after about
 * three seconds without interaction. mPausedByUser decides whether a re-prepare, a seek or
 * onResume may start playback.
 */
package com.branoro.videorecord.record;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.videorecord.BaseActivity;
import com.branoro.videorecord.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * @des 视频播放界面
 */
@NBSInstrumented
public class VideoPlayerActivity extends BaseActivity {

    /**
     * Key of the intent extra that initDatas reads as the video file path.
     */
    public static final String VIDEO_PATH = "video_path";
    private static final String TAG = "VideoPlayerActivity";
    public NBSTraceUnit _nbs_trace;
    private View mRootView; //根view
    private SurfaceView mVideoView; //视频播放视图
    private View mVideoControlContainer; //视频控制容器
    private ImageView mVideoControl; //视频控制
    private ImageView mCenterPlay; //中间播放图标
    private SeekBar mSeekBar; //进度条
    private TextView mVideoTime; //当前播放时间
    private TextView mVideoDuration; //视频总时长
    private MediaPlayer mMediaPlayer; //MediaPlayer
    /**
     * Display width in pixels, read once in initViews; onPrepared fits the video view to this
     * width.
     */
    private int mWindowWidth; //窗口宽度
    private int mWindowHeight; //窗口高度
    private String mPath; //视频路径
    /**
     * Set when the user pauses through clickControl and when playback completes; while it is true,
     * onResume, onSeekComplete and onPrepared leave the player paused. onPause does not set it, so
     * onResume undoes a pause caused by leaving the screen.
     */
    private boolean mPausedByUser; //用户是否点击暂停
    /**
     * Created during activity construction on the main thread, so progress ticks run on the UI
     * thread and may touch views directly.
     */
    private Handler mHandler = new Handler();
    /**
     * Playback position in whole seconds, the same unit as the SeekBar; it is multiplied by 1000
     * wherever it is passed to seekTo.
     */
    private int mProgress; //当前进度
    /**
     * Number of 250 ms progress ticks the control bar has stayed visible without interaction; each
     * user action resets it to 0, and at 12 (about three seconds) a tick hides the bar.
     */
    private int mControllerShowTime; //播放控制条显示时间
    private boolean mAutoPause; //自动暂停标志
    private boolean mAfterCompleteSeek; //播放完成后是否进行过拖动
    private View mControlContainer; //播放控制条
    private Animation mBottomOutAnim; //底部动画
    private Animation mBottomInAnim; //底部动画
    private boolean mIsCompleted; //视频是否播放完毕
    private Animation mTopInAnim; //顶部动画
    private Animation mTopOutAnim; //顶部动画
    private View mClose; //关闭

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        //保持屏幕常亮并全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.video_record_activity_video_player);
        initViews();
        // mPath is set here before the player exists; initPlayer reads it only from
        // surfaceCreated, which fires once the window shows the SurfaceView, after onCreate has
        // returned.
        initDatas();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The pending progress tick ends by itself here because isPlaying turns false, so no
        // callback needs removing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mVideoControl.setBackgroundResource(R.drawable.ic_video_record_play);
            mCenterPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        //开始播放
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && !mPausedByUser) {
            mMediaPlayer.start();
            updateProgress();
            mVideoControl.setBackgroundResource(R.drawable.ic_video_record_pause);
            mCenterPlay.setVisibility(View.GONE);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁播放器
        if (mMediaPlayer != null) {
            // The pending tick is removed before release because the runnable calls isPlaying on
            // mMediaPlayer.
            mHandler.removeCallbacks(updateProgressRun);
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {

        //底部控制条动画
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_bottom_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_bottom_in);
        //顶部关闭窗口动画
        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_top_out);

        //获取屏幕宽度
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // This is the size of the whole display, not of the layout.
        mWindowWidth = outMetrics.widthPixels;
        mWindowHeight = outMetrics.heightPixels;

        //root view
        mRootView = findViewById(R.id.root_view);

        //播放组件
        mVideoView = (SurfaceView) findViewById(R.id.video_view);
        // mControlContainer is the bottom bar that showOrHide slides in and out; mClose is
        // animated with it from the top.
        mControlContainer = findViewById(R.id.control_container);
        mClose = findViewById(R.id.video_close);
        mVideoControl = (ImageView) findViewById(R.id.video_control);
        mVideoControlContainer = findViewById(R.id.video_control_container);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mVideoTime = (TextView) findViewById(R.id.video_time);
        mVideoDuration = (TextView) findViewById(R.id.video_duration);
        mCenterPlay = (ImageView) findViewById(R.id.img_center_play);

        // The control button and the centre play icon both call clickControl, so either one
        // toggles play and pause.
        mVideoControlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickControl();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //滑动条监听
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //显示时间
                mVideoTime.setText(format(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar restarts the auto-hide count, so the controls stay up while the
                // user drags.
                mControllerShowTime = 0;
                if (mMediaPlayer != null) {
                    //拖动时自动暂停，若用户点击了暂停，则停留在拖动之后的地方
                    //未点击暂停则拖动的时候不视为暂停，拖动之后继续播放
                    mAutoPause = true;
                    // Pausing makes the next tick return early, so the loop stops moving the thumb
                    // while the user holds it.
                    mMediaPlayer.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mControllerShowTime = 0;
                if (mMediaPlayer != null) {
                    //跳转到当前进度
                    int progress = seekBar.getProgress();
                    // SeekBar progress is in seconds and seekTo takes milliseconds, so dragging to
                    // 42 seeks to 42000 ms. The seek-complete listener then resumes playback
                    // unless the user had paused, so a paused video stays on the new frame.
                    mMediaPlayer.seekTo(progress * 1000);
                    mProgress = progress;
                }
            }
        });

        //播放视图创建回调
        mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player needs a surface to draw on, so it is built only here. A newly created
                // surface re-runs initPlayer, which resets the existing player instead of making
                // another.
                initPlayer();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        //surface点击事件监听
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A tap on the video toggles the controls, not playback.
                showOrHide(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mCenterPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickControl();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mControlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //什么也不做，防止触发root的点击事件
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Taps on the root outside the video also toggle the controls; with forceHide
                // false, a visible bar is hidden and a hidden one is shown.
                showOrHide(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 切换控制条显示状态，forceHide为true时直接隐藏
     */
    private void showOrHide(boolean forceHide) {

        // Any toggle counts as interaction and restarts the auto-hide count.
        mControllerShowTime = 0;

        // The show branch runs only when the bar is not visible and hiding is not forced; every
        // other case, including forceHide with a visible bar, takes the hide branch.
        if (mControlContainer.getVisibility() != View.VISIBLE && !forceHide) {
            mControlContainer.startAnimation(mBottomInAnim);
            mBottomInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mControlContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mClose.startAnimation(mTopInAnim);
            mTopInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mClose.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // The bar stays VISIBLE until the slide-out ends and becomes GONE only then, so the
            // animation can be seen; meanwhile the tick loop still sees it visible and keeps
            // counting.
            mControlContainer.startAnimation(mBottomOutAnim);
            mBottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mControlContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mClose.startAnimation(mTopOutAnim);
            mTopOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mClose.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    /**
     * Chooses by the player's actual playing state, not by an icon or flag. Pausing records
     * mPausedByUser, so later re-prepares and seeks keep the pause. Nothing happens before
     * surfaceCreated has built the player.
     */
    private void clickControl() {
        mControllerShowTime = 0;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                //暂停
                mMediaPlayer.pause();
                mVideoControl.setBackgroundResource(R.drawable.ic_video_record_play);
                mCenterPlay.setVisibility(View.VISIBLE);
                mPausedByUser = true;
            } else {
                //开始播放
                mMediaPlayer.start();
                // Starting must restart the tick loop, since the runnable stops itself once
                // playback pauses.
                updateProgress();
                mVideoControl.setBackgroundResource(R.drawable.ic_video_record_pause);
                mCenterPlay.setVisibility(View.GONE);
                // Only this line clears the flag, so after completion playback resumes only when
                // the user taps play, from the 0 that completion seeked to.
                mPausedByUser = false;
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        //获取视频路径
        mPath = getIntent().getStringExtra(VIDEO_PATH);
        // An empty or missing extra and a path naming no existing file both show a toast and close
        // the screen.
        if (TextUtils.isEmpty(mPath) || !new File(mPath).exists()) {
            Toast.makeText(this, R.string.video_record_invalid_tips, Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Creates the player on the first call and resets it on later ones, then opens the file, binds
     * the current surface, registers listeners and prepares synchronously. An IOException from
     * opening or preparing is only printed, which leaves the screen without playback.
     */
    private void initPlayer() {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                mMediaPlayer.reset();
            }
            File file = new File(mPath);
            FileInputStream fis = new FileInputStream(file);
            mMediaPlayer.setDataSource(fis.getFD());
            mMediaPlayer.setSurface(mVideoView.getHolder().getSurface());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                //设置缩放模式，画面拉伸填满视图
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Fires after every seekTo: after a drag, after onPrepared restores a paused position
            // and after completion rewinds to 0. In the last two cases mPausedByUser is true, so
            // nothing restarts.
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    //暂停同步不做处理
                    if (!mPausedByUser) {
                        //开始播放
                        mp.start();
                        mCenterPlay.setVisibility(View.GONE);
                        mVideoControl.setBackgroundResource(R.drawable.ic_video_record_pause);
                        updateProgress();
                    }

                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The view takes the full screen width and keeps the video's aspect ratio: a
                    // 1280x720 video on a screen 1080 pixels wide gives 720/1280 = 0.5625 and a
                    // height of 607 pixels, centred in the parent.
                    float scaleX = mMediaPlayer.getVideoHeight() * 1f / mMediaPlayer.getVideoWidth();
                    int height = (int) (scaleX * VideoPlayerActivity.this.mWindowWidth);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWindowWidth, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                    mVideoView.setLayoutParams(params);

                    // Duration is truncated to whole seconds: 65400 ms gives a SeekBar maximum of
                    // 65 and "01:05".
                    int duration = mMediaPlayer.getDuration() / 1000;
                    //显示总时间
                    mSeekBar.setMax(duration);
                    mVideoDuration.setText(format(duration));
                    if (mPausedByUser) {
                        // A pause the user chose is kept: the re-prepared player waits at the last
                        // position instead of starting.
                        mMediaPlayer.seekTo(mProgress * 1000);
                        mSeekBar.setProgress(mProgress);
                        mVideoControl.setBackgroundResource(R.drawable.ic_video_record_play);
                        mCenterPlay.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A re-prepare that was not preceded by a user pause does not restore the last
                    // position; mProgress is reset along with it.
                    mProgress = 0;
                    // Otherwise playback starts immediately once prepared, from position 0.
                    mMediaPlayer.start();
                    mVideoControl.setBackgroundResource(R.drawable.ic_video_record_pause);
                    updateProgress();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The tick is removed first, so it cannot overwrite the bar and time after
                    // they are reset to 0.
                    mHandler.removeCallbacks(updateProgressRun);
                    //播放完成
                    mIsCompleted = true;
                    mProgress = 0;
                    mMediaPlayer.seekTo(0);
                    // Completion counts as a user pause, so the seek-complete callback of this
                    // rewind and a later onResume leave the video stopped at 0 until play is
                    // tapped.
                    mPausedByUser = true;
                    mSeekBar.setProgress(0);
                    mVideoTime.setText(format(0));
                    mVideoControl.setBackgroundResource(R.drawable.ic_video_record_play);
                    mCenterPlay.setVisibility(View.VISIBLE);
                    //可以重新播放
                }
            });
            // This is a synchronous prepare, so the prepared listener set above runs from here and
            // starts playback unless the user paused; listeners must be registered before this
            // call to see it.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false marks the error as unhandled, and MediaPlayer then calls the
                    // completion listener, which rewinds and shows the play icon.
                    Log.d(TAG, "onError: " + what);
                    return false;
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新视频播放进度时间显示
     */
    private Runnable updateProgressRun = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once playback stops. Only clickControl, onSeekComplete,
            // onPrepared and onResume post it again, so every start path must call updateProgress.
            if (!mMediaPlayer.isPlaying()) {
                return;
            }
            // Twelve ticks of 250 ms is about three seconds with the bar visible and no
            // interaction; the forced hide also resets the count.
            if (mControllerShowTime >= 12) {
                showOrHide(true);
            }
            // The count grows only while the bar is visible, and that includes its slide-out.
            if (mControlContainer.getVisibility() == View.VISIBLE) {
                mControllerShowTime++;
            }
            // Position is truncated to seconds, so the bar and time change about once a second
            // even though ticks come four times as often: 2999 ms still shows "00:02".
            mProgress = mMediaPlayer.getCurrentPosition() / 1000;
            mSeekBar.setProgress(mProgress);
            mVideoTime.setText(format(mProgress));
            // Reposting keeps the loop running while playback continues.
            updateProgress();
        }
    };

    private void updateProgress() {
        // One tick every 250 ms, which refreshes the seconds display four times per displayed
        // second. A pending tick is removed first, so two start paths never run two loops.
        mHandler.removeCallbacks(updateProgressRun);
        mHandler.postDelayed(updateProgressRun, 250);
    }

    /**
     * Formats seconds as zero-padded minutes and seconds: 125 gives "02:05". Minutes never roll
     * over into hours, so 3725 gives "62:05".
     */
    private String format(int time) {
        int minutes = time / 60;
        int second = time % 60;
        return String.format("%02d", minutes) + ":" + String.format("%02d", second);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to the tracing hooks and leaves the handling to the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the tracing monitor before super.onStart, and onStop reports
        // the stop before super.onStop in the same way.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
