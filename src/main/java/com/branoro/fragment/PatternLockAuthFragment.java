/*
 * Provides a lock screen that is unlocked with a 3×3 pattern or, when the setting is enabled, a
 * fingerprint dialog that opens at once. Every successful unlock resets the failure counter in
 * LockBean, sets RESULT_OK with an "unlock" extra, and finishes the host activity. Each wrong
 * pattern decrements a remaining-tries count shown in the tip. When the count reaches zero, local
 * auth is reset and a non-cancellable dialog posts LogoutEvent and finishes. The forget and
 * change-account links open confirmation dialogs, and all click streams are throttled and tied to
 * the lifecycle.
 */
package com.branoro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.jakewharton.rxbinding2.view.RxView;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.utils.FingerprintHelper;
import com.branoro.utils.LockBean;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 手势登录界面
 */
@NBSInstrumented
public class PatternLockAuthFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;

    /**
     * These fields are package-private so the generated PatternLockAuthFragment_ViewBinding can
     * assign them; they stay null until onCreateView binds them.
     */
    @BindView(R.id.pattern_login_image)
    AppCompatImageView headerIV;
    @BindView(R.id.pattern_login_tip)
    AppCompatTextView tipTV;
    @BindView(R.id.patter_lock_view)
    PatternLockView lockView;
    @BindView(R.id.fingerprint)
    AppCompatTextView fingerprintTV;
    @BindView(R.id.pattern_login_forget)
    AppCompatTextView forgetTV;
    @BindView(R.id.pattern_login_change)
    AppCompatTextView changeTV;
    @BindView(R.id.fingerprint_layout)
    RelativeLayout fingerprintLayout;


    public static PatternLockAuthFragment newInstance() {
        return new PatternLockAuthFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tracing calls bracket super.onCreate, start before and end after, so the measured
        // span covers the superclass work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.PatternLockAuthFragment",
                container);
        View view = inflater.inflate(R.layout.fragment_pattern_login, container, false);
        // Fills the @BindView fields from the inflated view, which onViewCreated needs before it
        // touches any of them.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.PatternLockAuthFragment");
        return view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initPatternLockView();

        // throttleFirst lets only the first click in each one-second window through, so a fast
        // double tap cannot open two dialogs.
        RxView.clicks(headerIV).throttleFirst(1, TimeUnit.SECONDS)
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        MLog.d("Click head");
                    }
                });

        // With fingerprint enabled, the dialog opens once right away and can be reopened by
        // tapping the layout. Otherwise the layout is made INVISIBLE, which keeps its space in the
        // layout.
        if (SettingBean.getInstance().isLockFingerprintEnable()) {
            RxView.clicks(fingerprintLayout).throttleFirst(1, TimeUnit.SECONDS)
                    .compose(this.<Object>bindToLifecycle())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            authFingerprint();
                        }
                    });
            authFingerprint();
        } else {
            fingerprintLayout.setVisibility(View.INVISIBLE);
        }

        RxView.clicks(forgetTV).throttleFirst(1, TimeUnit.SECONDS)
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        forgotPatterLock();
                    }
                });

        RxView.clicks(changeTV).throttleFirst(1, TimeUnit.SECONDS)
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        changeAccount();
                    }
                });
        // The avatar is loaded for the last logged-in uid.
        GlideUtil.createContactHead(headerIV, LoginBean.getLastUid());
    }

    /**
     * Resetting the failure count before finishing gives the next lock screen the full number of
     * tries. The caller reads the "unlock" extra from the result Intent.
     */
    private void unlock() {
        LockBean.getInstance(getContext()).resetPatternFailedTimes();
        Intent data = new Intent();
        data.putExtra("unlock", true);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * onFailed does nothing, so after a failed fingerprint the user can tap the layout again or
     * draw the pattern.
     */
    private void authFingerprint() {
        FingerprintDialogFragment.newInstance()
                .listener(new FingerprintDialogFragment.IdentifyListener() {
                    @Override
                    public void onSuccess() {
                        FingerprintHelper.open();
                        unlock();
                    }

                    @Override
                    public void onFailed() {

                    }
                })
                .show(getActivity());
    }

    /**
     * 设置手势密码控件
     */
    private void initPatternLockView() {
        // Three dots per side makes a 9-dot grid.
        lockView.setDotCount(3);
        lockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(getContext(), R.dimen.pattern_lock_dot_selected_size));
        lockView.setPathWidth((int) ResourceUtils.getDimensionInPx(getContext(), R.dimen.pattern_lock_path_width));
        lockView.setAspectRatioEnabled(true);
        lockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        lockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        lockView.setDotAnimationDuration(150);
        lockView.setPathEndAnimationDuration(100);
        // Stealth mode is off, so the drawn path stays visible while the user draws.
        lockView.setInStealthMode(false);
        lockView.setTactileFeedbackEnabled(true);
        lockView.setInputEnabled(true);

        RxPatternLockView.patternComplete(lockView)
                .subscribe(new Consumer<PatternLockCompleteEvent>() {
                    @Override
                    public void accept(PatternLockCompleteEvent patternLockCompleteEvent) throws Exception {
                        // Patterns of two dots or fewer, or a null pattern, are cleared with a
                        // toast and never reach authPatternLock. They therefore do not use up a
                        // try.
                        if (patternLockCompleteEvent.getPattern() == null
                                || patternLockCompleteEvent.getPattern().size() <= 2) {
                            ToastBean.getInstance().showToast(R.string.p_start_pattern_lock_set_3);
                            lockView.clearPattern();
                            return;
                        }

                        if (LockBean.getInstance(getContext())
                                .authPatternLock(patternLockCompleteEvent.getPattern())) {
                            lockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                            unlock();
                        } else {
                            tipTV.setTextColor(ContextCompat.getColor(getContext(), R.color.R06));
                            // The returned count is clamped at 0 so the tip never shows a negative
                            // number. For example, a return of 2 shows 2 and clears the grid after
                            // 200 ms, while a return of 0 or less opens the error dialog instead.
                            int times = LockBean.getInstance(getContext()).getAndDecreasePatternFailedTimes();
                            times = times >= 0 ? times : 0;
                            tipTV.setText(getString(R.string.p_start_pattern_login_failed, times));
                            lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                            if (times <= 0) {
                                showPatternErrorDialog();
                            } else {
                                // The 200 ms delay keeps the WRONG colouring on screen briefly
                                // before the grid resets for another try.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockView.clearPattern();
                                    }
                                }, 200);
                            }
                        }
                    }
                });
    }

    /**
     * 弹窗提示，    输入手势密码多次错误，将退出登录
     */
    private void showPatternErrorDialog() {
        // Local auth is reset before the dialog appears. Because the dialog cannot be cancelled,
        // its button is the only way out, and that button posts LogoutEvent and finishes the
        // activity.
        LockBean.getInstance(getContext()).resetLocalAuthWithoutSkip();
        logout();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(com.branoro.wrap.R.string.lock_tip_pattern_error_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.tips_i_known, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EventBus.getDefault().post(new LogoutEvent());
                getActivity().finish();
            }
        });
        builder.create().show();
    }

    /**
     * 切换其他账号
     */
    private void changeAccount() {
        // Cancel just dismisses; OK hands the host activity to LockBean.clickOtherLogin, which
        // does the account switch.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.p_start_change_account_msg);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LockBean.getInstance(getContext()).clickOtherLogin(getActivity());
            }
        });

        // The AlertDialog is wrapped in McDialogFragment and made non-cancellable there as well,
        // so only the two buttons close it.
        McDialogFragment dialogFragment = McDialogFragment.newInstance(builder.create());
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager());
    }

    /**
     * 忘记手势密码
     */
    private void forgotPatterLock() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.p_start_forget_password_msg);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses resetLocalAuth, unlike the too-many-failures path, which uses
                // resetLocalAuthWithoutSkip. It then posts LogoutEvent and finishes the activity,
                // just as the error dialog does.
                LockBean.getInstance(getContext()).resetLocalAuth();
                logout();
                EventBus.getDefault().post(new LogoutEvent());
                getActivity().finish();
            }
        });

        McDialogFragment dialogFragment = McDialogFragment.newInstance(builder.create());
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager());
    }

    private void logout() {

    }

    /**
     * 禁止返回退出
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The same begin/end bracketing around the super call applies to onResume, onStart and
        // setUserVisibleHint.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.branoro.fragment.PatternLockAuthFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.PatternLockAuthFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.PatternLockAuthFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.PatternLockAuthFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
