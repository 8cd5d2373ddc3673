/*
 * Lets the user draw an unlock pattern twice and saves it when both drawings match. mTime tracks
 * the step: 0 waits for the first drawing, which is shown in the read-only preview, and 1 waits
 * for the confirmation. A match stores the MD5 of the pattern sequence in SettingBean and marks
 * the lock as set and enabled. Wrong drawings are cleared after 500 ms so the user sees them
 * first. The optional "from" and "isFromLogin" extras decide whether skipping is offered and what
 * happens on success.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.SettingBean;
import com.branoro.bean.ToastBean;
import com.branoro.commonui.util.MD5Util;
import com.branoro.connect.R;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.widget.lock.LockPatternUtils;
import com.branoro.widget.lock.LockPatternView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置手势密码
 */
@NBSInstrumented
public class SetLockActivity extends McBaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.lock_set_skip)
    TextView mSkipTV;
    @BindView(R.id.lock_view)
    LockPatternView mLockView;
    @BindView(R.id.lock_preview)
    LockPatternView mLockPreView;
    @BindView(R.id.lock_clear_pattern)
    TextView mClearTV;
    @BindView(R.id.lock_set_tips)
    TextView mTipsTV;
    @BindView(R.id.tv_cancel)
    View tv_cancel;

    /**
     * Index 0 holds the first drawing's sequence and index 1 the confirmation's; both are compared
     * as strings.
     */
    private String[] mPatterns;
    /**
     * Only moves from 0 to 1 on a valid first drawing. A mismatched confirmation leaves it at 1,
     * so the next drawing is checked against the same first pattern until clearClick resets it.
     */
    private int mTime = 0;
    String from;
    boolean isFromLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate runs, ahead of any other setup.
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lock);
        ButterKnife.bind(this);
        from = getIntent().getStringExtra("from");
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        afterViews();
        // All three views share this activity as listener; onClick dispatches by view id.
        mSkipTV.setOnClickListener(this);
        mClearTV.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Records that the user chose to skip, then closes without saving a pattern.
     */
    void skipClick() {
        SettingBean.getInstance().setSkipLockPattern(true);
        finish();
    }

    /**
     * Resets to the first step, so the next drawing replaces mPatterns[0] instead of confirming
     * it.
     */
    void clearClick() {
        // 清除
        mTime = 0;
        mTipsTV.setText(com.branoro.wrap.R.string.lock_set_clear_unlock_pic);
        mClearTV.setVisibility(View.INVISIBLE);
        mLockPreView.clearPattern();
    }

    protected void afterViews() {
        // The preview consumes every touch, so it only displays the first pattern and cannot be
        // drawn on.
        mLockPreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mPatterns = new String[2];
        mLockView.setTactileFeedbackEnabled(false);
        mLockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                mLockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // A drawing of fewer than 3 cells is rejected before any step logic. For example,
                // a 2-cell drawing toasts an error and leaves mTime unchanged.
                if (pattern == null || pattern.size() < 3) {
                    ToastBean.getInstance().showToast(com.branoro.wrap.R.string.lock_set_pwd_error);
                    mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    clearPattern(mLockView);
                    return;
                }

                // Shows the clear link once a valid drawing exists, so the user can restart.
                mClearTV.setVisibility(View.VISIBLE);

                String sequence = LockPatternUtils.convertToSequence((pattern));

                if (mTime == 0) {
                    mLockPreView.setPattern(LockPatternView.DisplayMode.Correct, pattern);
                    mPatterns[0] = sequence;
                    mTipsTV.setText(com.branoro.wrap.R.string.lock_set_confirm_lock_pwd);
                    // Clears the main pad after a delay, so it is empty for the confirmation
                    // drawing.
                    clearPattern(mLockView);
                    mTime++;
                } else if (mTime == 1) {
                    mPatterns[1] = sequence;

                    if (mPatterns[0].equals(mPatterns[1])) {
                        // Only the MD5 of the sequence is stored, never the sequence itself.
                        String pwd = MD5Util.getMd5(sequence);
                        SettingBean.getInstance().setLockPattern(pwd);
                        SettingBean.getInstance().setLockPatternSet(true);
                        SettingBean.getInstance().setLockPatternEnable(true);
                        lockSuccess();
                    } else {
                        ToastBean.getInstance().showToast(com.branoro.wrap.R.string.lock_set_confirm_not_matter);
                        mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        // The first pattern stays in mPatterns[0], and the user must redraw the
                        // confirmation.
                        clearPattern(mLockView);
                    }

                }
            }
        });

        // Skip is offered only when the "from" extra is non-empty.
        mSkipTV.setVisibility(TextUtils.isEmpty(from) ? View.GONE : View.VISIBLE);
        if (isFromLogin) {
        }
    }

    /**
     * Waits 500 ms on a timer before clearing, so a marked-wrong or just-drawn pattern stays
     * visible briefly. The subscription goes through addDisposable.
     */
    void clearPattern(LockPatternView patternView) {
        addDisposable(Flowable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                patternView.clearPattern();
            }
        }));
    }

    /**
     * Closes the screen 500 ms after a match. From login it sets the lock flags again; otherwise
     * it posts a success GestureTrainEvent for EventBus subscribers.
     */
    void lockSuccess() {
        addDisposable(Flowable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (isFromLogin) {
                    SettingBean.getInstance().setLockPatternSet(true);
                    SettingBean.getInstance().setLockPatternEnable(true);
                } else {
                    EventBus.getDefault().post(new MdEvent.GestureTrainEvent(MdEvent.Status.Success));
                }
                finish();

            }
        }));
    }


    void cliclCancel() {
        finish();
    }

    /**
     * Clicks on any other view fall through the switch, and only the NBS enter and exit events are
     * recorded.
     */
    @Override
    public void onClick(View v) {

        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.lock_set_skip:
                skipClick();
                break;
            case R.id.lock_clear_pattern:
                clearClick();
                break;
            case R.id.tv_cancel:
                cliclCancel();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The NBS begin and end calls bracket the superclass call so tracing covers it.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
