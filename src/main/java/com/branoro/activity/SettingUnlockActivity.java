/*
 * Unlocks the app with either a drawn pattern or a fingerprint. onCreate reads the launch extras,
 * wires the pattern listener, loads the saved avatar and, when fingerprint unlock is on, opens a
 * fingerprint dialog. Either a drawn pattern whose MD5 matches the stored value or a fingerprint
 * success closes the screen. When launched with the plugin extra, every outcome goes back to the
 * caller as a "lock" extra of -1, 0 or 1. Otherwise, five wrong patterns lead to logout and the
 * login screen. A forget-password dialog checks the account password and then switches all lock
 * settings off.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fingerprint.fingerprintidentify.FingerprintIdentify;
import com.fingerprint.fingerprintidentify.base.BaseFingerprint;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.commonui.util.MD5Util;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.type.MainFromType;
import com.branoro.utils.ConferenceUtil;
import com.branoro.widget.lock.LockPatternUtils;
import com.branoro.widget.lock.LockPatternView;
import com.branoro.widget.lock.LockPatternView.DisplayMode;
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
 * 手势解锁页
 *
 */
@NBSInstrumented
public class SettingUnlockActivity extends McBaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    /**
     * Name of the per-user SharedPreferences file; initHeader replaces %s with the current uid.
     */
    private final String PREF_NAME_FORMAT = "%s_personal_pref";
    /**
     * Key in that file whose value is the avatar URL.
     */
    private final String PREF_HEAD_PHOTO = "photo";
    /**
     * Fingerprint capability flags. initFingerprint fills them, and onResume refreshes them only
     * while fingerprint unlock is enabled. fingerprintAuth reads the first two to choose an error
     * hint.
     */
    private boolean isHardwareEnable = false;
    private boolean isRegisteredFingerprint = false;
    private boolean isFingerprintEnable = false;

    /**
     * Tip text that showErrorView turns red and fills with the remaining attempt count.
     */
    @BindView(R.id.tv_unlock_tips)
    TextView tvUnlockTips;
    @BindView(R.id.lock_view)
    LockPatternView mLockView;
    @BindView(R.id.iv_unlock_head)
    ImageView ivUnlockHead;

    /**
     * Shown only for plugin launches; a tap returns lock=-1.
     */
    @BindView(R.id.tv_unlock_cancel)
    TextView tvUnlockCancel;

    /**
     * Forget-password and other-login are hidden for plugin launches.
     */
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.tv_other_login)
    TextView tvOtherLogin;

    /**
     * Visible only when fingerprint unlock is enabled; a tap reopens the fingerprint dialog.
     */
    @BindView(R.id.tv_finger_unlock_tips)
    TextView tvFingerUnlockTips;

    /**
     * Attempt budget handed to the fingerprint helper. CURRENT is static, so all instances share
     * it while the process lives. It is reset to MAX on success, on failure and on device lock,
     * and decremented on each mismatch.
     */
    private static final int MAX_AVAILABL_TIMES = 5;
    private static int CURRENT_AVAILABL_TIMES = MAX_AVAILABL_TIMES;
    /**
     * Created only in initFingerprint, when a pattern is set and fingerprint unlock is enabled;
     * otherwise it stays null.
     */
    private FingerprintIdentify mFingerprintIdentify;


    /**
     * True when launched with EXTRA_FROM_COMMON_PLUGING. Results then go back to the caller
     * through setResult with a "lock" extra instead of leading to logout.
     */
    boolean mFromPlugin;
    /**
     * 来自插件的lock标志常量：
     * <p>
     * FLAG_CANCEL     取消
     * <p>
     * FLAG_ERROR      验证失败
     * <p>
     * FLAG_SUCCESS    验证成功
     */
    public static final String FLAG_CANCEL = "-1";
    public static final String FLAG_ERROR = "0";
    public static final String FLAG_SUCCESS = "1";


    /**
     * Remaining pattern attempts. showErrorView decrements before checking, so starting at 5 the
     * fifth wrong pattern reaches zero.
     */
    private int mTime = 5;


    private MainFromType from;

    /**
     * Value of the "from" extra, or empty when the extra is absent; handed to holdTimeFinish on
     * fingerprint success.
     */
    String whereFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the create trace, which activityCreateEndIns closes at the end of onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
        //取消标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Set before super.onCreate, just as requestFeature must come before setContentView.
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_unlock);
        // Fills the @BindView fields. Every step below uses them, so this must come after
        // setContentView and before afterViews.
        ButterKnife.bind(this);
        // getExtras() returns null when the intent carries no extras; the catch then leaves
        // whereFrom null.
        try {
            whereFrom = getIntent().getExtras().getString("from", "");
        } catch (Exception e) {

        }
        afterViews();
        initHeader();
        // Order matters: initFingerprint creates mFingerprintIdentify and reads the hardware flags
        // that fingerprintAuth then uses to choose its hint.
        initFingerprint();
        fingerprintAuth();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Reads the plugin flag, attaches the pattern checker, shows the buttons that fit the launch
     * mode and routes their taps to onClick.
     */
    protected void afterViews() {
        mFromPlugin = getIntent().getBooleanExtra("EXTRA_FROM_COMMON_PLUGING", false);

        mLockView.setTactileFeedbackEnabled(false);
        mLockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            // Clears the red Wrong display left from the last attempt as soon as a new drawing
            // starts.
            public void onPatternStart() {
                mLockView.setDisplayMode(DisplayMode.Correct);
            }

            public void onPatternCleared() {

            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // Patterns shorter than three cells get a toast and are cleared, but they do not
                // use up an attempt from mTime.
                if (pattern == null || pattern.size() < 3) {
                    ToastBean.getInstance().showToast(R.string.lock_set_pwd_error);
                    mLockView.setDisplayMode(DisplayMode.Wrong);
                    clearPattern(mLockView);
                    return;
                }

                // The stored pattern is an MD5 hash, so the drawn cells are turned into a sequence
                // string and hashed before comparing. An empty stored value never matches.
                String cachePattern = SettingBean.getInstance().getLockPattern();
                String mPatternString = LockPatternUtils.convertToSequence(pattern);
                if (!TextUtils.isEmpty(cachePattern) && !TextUtils.isEmpty(mPatternString)
                        && cachePattern.equals(MD5Util.getMd5(mPatternString))) {

                    // Plugin callers get RESULT_OK with lock=1; other callers only see the screen
                    // close.
                    if (mFromPlugin) {
                        Intent data = new Intent();
                        data.putExtra("lock", FLAG_SUCCESS);
                        setResult(RESULT_OK, data);
                    }
                    SettingUnlockActivity.this.finish();
                } else {
                    mLockView.setDisplayMode(DisplayMode.Wrong);
                    showErrorView();
                }

            }

        });

        // Plugin launches offer only cancel; normal launches offer forget-password and other-login
        // instead.
        tvUnlockCancel.setVisibility(mFromPlugin ? View.VISIBLE : View.GONE);
        tvForgetPassword.setVisibility(mFromPlugin ? View.GONE : View.VISIBLE);
        tvOtherLogin.setVisibility(mFromPlugin ? View.GONE : View.VISIBLE);

        tvForgetPassword.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
        tvUnlockCancel.setOnClickListener(this);
        tvFingerUnlockTips.setOnClickListener(this);
    }

    /**
     * Clears the drawn pattern after 500 ms, so the Wrong state stays visible briefly. The timer
     * goes to addDisposable, and the clear runs on the main thread, as view calls must.
     */
    void clearPattern(final LockPatternView view) {
        addDisposable(Flowable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        view.clearPattern();
                    }
                })
        );
    }

    /**
     * Loads the avatar URL saved for the current uid. For example, uid 42 reads file
     * 42_personal_pref under key photo. With no URL, the image view is left untouched.
     */
    void initHeader() {
        final String uid = MapSDK.getUid();
        String fileName = String.format(PREF_NAME_FORMAT, uid);
        String prefKey = PREF_HEAD_PHOTO;
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String url = sharedPreferences.getString(prefKey, null);
        if (TextUtils.isEmpty(url))
            return;
        GlideUtil.loadHeadFromUrl(ivUnlockHead, url);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Re-reads the flags on every resume, so fingerprint changes made in system settings while
        // the screen was paused are picked up.
        if (SettingBean.getInstance().isLockFingerprintEnable()) {
            isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
            isRegisteredFingerprint = mFingerprintIdentify.isRegisteredFingerprint();
            isFingerprintEnable = mFingerprintIdentify.isFingerprintEnable();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 初始化指纹
     */
    void initFingerprint() {
        // The helper is built only when a pattern is set and fingerprint unlock is on. Its
        // exception listener only logs.
        if (SettingBean.getInstance().isLockPatternSet() && SettingBean.getInstance().isLockFingerprintEnable()) {
            mFingerprintIdentify = new FingerprintIdentify(getApplicationContext(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {
                @Override
                public void onCatchException(Throwable exception) {
                    MLog.i("==initFingerprint==" + "Exception：" + exception.getLocalizedMessage());
                }
            });
            isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
            isRegisteredFingerprint = mFingerprintIdentify.isRegisteredFingerprint();
            isFingerprintEnable = mFingerprintIdentify.isFingerprintEnable();
        }
    }

    /**
     * Shows a non-cancelable fingerprint dialog and starts recognition. It runs at create time and
     * again on each tap of the fingerprint tip.
     */
    void fingerprintAuth() {
        if (SettingBean.getInstance().isLockFingerprintEnable()) {
            tvFingerUnlockTips.setVisibility(View.VISIBLE);

            final View view = LayoutInflater.from(this).inflate(R.layout.view_fingerprint_auth_dialog, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Stops recognition; the dialog still closes, as AlertDialog buttons dismiss
                    // by default.
                    mFingerprintIdentify.cancelIdentify();
                }
            });

            final TextView tvDialogFingerHints = (TextView) view.findViewById(R.id.tv_dialog_finger_hints);
            McDialogFragment fragment = McDialogFragment.newInstance(builder.create());
            fragment.setCancelable(false);
            fragment.show(getSupportFragmentManager());
            // If the hardware has no enrolled fingerprint, or there is no hardware at all,
            // recognition never starts. The dialog then stays open showing only the matching hint.
            if (fragment.getShowsDialog()) {
                if (isHardwareEnable && !isRegisteredFingerprint) {
                    tvDialogFingerHints.setText(getString(R.string.fingerprint_not_set));
                    return;
                } else if (!isHardwareEnable) {
                    tvDialogFingerHints.setText(getString(R.string.fingerprint_not_support));
                    return;
                }

                // Passes the shared remaining count. The callbacks below update the hint and keep
                // CURRENT_AVAILABL_TIMES in step.
                mFingerprintIdentify.startIdentify(CURRENT_AVAILABL_TIMES, new BaseFingerprint.FingerprintIdentifyListener() {
                    @Override
                    public void onSucceed() {
                        tvDialogFingerHints.setText(R.string.fingerprint_succeed);

                        CURRENT_AVAILABL_TIMES = MAX_AVAILABL_TIMES;

                        // Resets the budget, then closes after a delay so the success hint can be
                        // read.
                        holdTimeFinish(whereFrom);
                    }

                    @Override
                    public void onNotMatch(int availableTimes) {
                        // Counts down the shared budget. For example, two mismatches leave 3 for
                        // the next time the dialog opens.
                        CURRENT_AVAILABL_TIMES--;
                        tvDialogFingerHints.setText(getString(R.string.fingerprint_not_match));
                    }

                    @Override
                    public void onFailed(boolean isDeviceLocked) {
                        tvDialogFingerHints.setText(getString(R.string.fingerprint_failed));

                        // After a failure, the budget is refilled and recognition resumes, so the
                        // dialog keeps listening.
                        CURRENT_AVAILABL_TIMES = MAX_AVAILABL_TIMES;
                        mFingerprintIdentify.resumeIdentify();
                    }

                    @Override
                    public void onStartFailedByDeviceLocked() {
                        tvDialogFingerHints.setText(R.string.fingerprint_start_failed);
                        CURRENT_AVAILABL_TIMES = MAX_AVAILABL_TIMES;
                    }
                });
            }
        } else {
            tvFingerUnlockTips.setVisibility(View.GONE);
        }
    }

    /**
     * Waits one second through a Handler on the calling thread's looper. Then it stops
     * recognition, reports lock=1 to plugin callers and closes.
     */
    private void holdTimeFinish(String fromPage) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mFingerprintIdentify.cancelIdentify();

                if (mFromPlugin) {
                    Intent data = new Intent();
                    data.putExtra("lock", FLAG_SUCCESS);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        }, 1000);
    }

    /**
     * Counts a wrong pattern and ends the session once mTime reaches zero. Starting at 5, wrong
     * patterns leave 4, 3, 2, 1, and the fifth reaches 0.
     */
    private void showErrorView() {
        mTime--;
        if (mTime <= 0) {

            // On a normal launch, a dialog explains the lockout. Its OK button turns the pattern
            // lock off and logs out, and marks the pattern unset only when fingerprint unlock is
            // off.
            if (!mFromPlugin) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.lock_tip_error);
                builder.setMessage(R.string.lock_tip_pattern_error_msg);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        if (!SettingBean.getInstance().isLockFingerprintEnable()) {
                            SettingBean.getInstance().setLockPatternSet(false);
                        }
                        SettingBean.getInstance().setLockPatternEnable(false);
                        clickOtherLogin();
                    }
                });
                builder.create().show();
                // Returns so the tip text below is not updated behind the dialog.
                return;
            } else {
                // On a plugin launch, this records that the password must be verified, returns
                // lock=0 and closes. Execution then continues to the tip update below on the
                // closing screen.
                SettingBean.getInstance().setVerifyPwdPattern(true);
                Intent data = new Intent();
                data.putExtra("lock", FLAG_ERROR);
                setResult(RESULT_OK, data);
                finish();
            }
        }

        tvUnlockTips.setTextColor(Color.RED);
        // Fills the remaining count into the error string, for example 3 after two misses.
        tvUnlockTips.setText(String.format(getString(R.string.lock_input_error_msg), "" + mTime));
        clearPattern(mLockView);
    }

    /**
     * Asks for the account password. If it matches the stored one, the screen clears the pattern
     * and fingerprint settings and closes without a pattern check.
     */
    void clickForgetPassword() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_plugin_dialog, null, false);
        final EditText passwordET = (EditText) view.findViewById(R.id.input_password);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.midea_plugin_auth_password);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Without a uid, this fails at once and never reads the stored password.
                if (!TextUtils.isEmpty(MapSDK.getCurrentUser().getUid())) {
                    String inputPwd = null;
                    inputPwd = passwordET.getEditableText().toString().trim();

                    // The stored password is kept encrypted in ConfigBean under user_password and
                    // decrypted by MdCipher for the comparison. A null result counts as a failure.
                    String decryptPwd = AlgorithmUtil.MdCipher.decryptString(ConfigBean.getInstance().get("user_password"));
                    if (decryptPwd != null && inputPwd.equals(decryptPwd)) {
                        SettingBean.getInstance().setLockPatternSet(false);
                        SettingBean.getInstance().setLockPatternEnable(false);
                        SettingBean.getInstance().setLockFingerprintEnable(false);
                        SettingUnlockActivity.this.finish();
                    } else {
                        ToastBean.getInstance().showToast(R.string.tips_auth_fail);
                        return;
                    }
                } else {
                    ToastBean.getInstance().showToast(R.string.tips_auth_fail);
                }
            }
        });
        McDialogFragment fragment = McDialogFragment.newInstance(builder.create());
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager());
    }

    /**
     * Logs out and starts the login screen in a new, cleared task, with a blank user name and no
     * password, then finishes this screen.
     */
    void clickOtherLogin() {
        LoginBean.getInstance().doLogout(null);
        LoginActivity.intent(context).user(" ").password(null).flags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        // When the immediate logout succeeds, the callback posts LogoutEvent, logs out of Countly,
        // clears the mail config and leaves any video conference.
        LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new LogoutEvent());
                Countly.sharedInstance().logout();
                ConnectApplication.getInstance().setMailConfig(null);
                ConferenceUtil.exitVideoConference();
                hideLoading();
            }
        });
        SettingUnlockActivity.this.finish();


    }

    /**
     * Only plugin launches can cancel: they get lock=-1 and the screen closes. For normal launches
     * this does nothing.
     */
    void clickCancel() {
        if (mFromPlugin) {
            Intent data = new Intent();
            data.putExtra("lock", FLAG_CANCEL);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Back goes through clickCancel, so it closes the screen only for plugin launches and is
     * ignored otherwise.
     */
    @Override
    public void onBackPressed() {
        clickCancel();
    }

    /**
     * Dispatches the four tappable texts by view id, between enter and exit click instrumentation
     * calls.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_forget_password:
                clickForgetPassword();
                break;
            case R.id.tv_other_login:
                clickOtherLogin();
                // The cancel result only applies to plugin launches, where this button is hidden.
                clickCancel();
                break;
            case R.id.tv_unlock_cancel:
                clickCancel();
                break;
            case R.id.tv_finger_unlock_tips:
                fingerprintAuth();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //NBS
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        // Records the key for instrumentation, then keeps the default key handling.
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
