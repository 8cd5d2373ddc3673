/*
 * Runs a two-step pattern-lock setup on a 3 by 3 grid. The first completed pattern of at least
 * three dots is held in dots and shown in a small preview grid. The second draw must match it
 * before LockBean stores it. A mismatch shows an error, shows the wrong state for 200 ms, then
 * clears dots and both grids so the user starts again from the first draw. The int read from the
 * "mode" argument decides what follows a save: mode 2 may offer fingerprint unlock and then opens
 * MainActivity, while other modes just finish the host activity. What the cancel label does
 * depends on the "force" argument and on mode.
 */
package com.branoro.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;
import com.jakewharton.rxbinding2.view.RxView;
import com.branoro.activity.MainActivity;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.connect.R;
import com.branoro.type.MainFromType;
import com.branoro.utils.FingerprintHelper;
import com.branoro.utils.LockBean;
import com.branoro.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class PatternLockFragment extends BaseFragment {


    /**
     * Bundle key under which newInstance stores its int argument.
     */
    private static final String KEY_SET = "set";
    public NBSTraceUnit _nbs_trace;
    /**
     * Preview grid that echoes the first pattern while it is drawn, then keeps showing it during
     * the confirmation draw; the next field is the grid the user draws on.
     */
    @BindView(R.id.pattern_pre)
    PatternLockView mPatternPreView;
    @BindView(R.id.patter_lock_view)
    PatternLockView mPatternLockView;
    @BindView(R.id.cancel)
    TextView mCancelTV;
    @BindView(R.id.patter_lock_view_msg)
    TextView mMsgTV;
    /**
     * Mode 3 makes cancel finish the activity. Mode 2 makes cancel ask before skipping, offers
     * fingerprint after a save, and makes finishPage open MainActivity. Any other value leaves
     * cancel inactive unless "force" is set.
     */
    private int mode;

    /**
     * Null while waiting for the first draw; otherwise holds the first pattern that the next draw
     * must match.
     */
    private List<PatternLockView.Dot> dots;
    /**
     * Assigned only when the user accepts the fingerprint offer; from then on onBackPressed
     * consumes back presses, since nothing shown here resets it.
     */
    private FingerprintDialogFragment fingerprintDialogFragment;

    /**
     * Wraps set in the argument Bundle under KEY_SET; the mode and force values this fragment uses
     * are read from other keys of that Bundle.
     */
    public static PatternLockFragment newInstance(int set) {
        PatternLockFragment fragment = new PatternLockFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SET, set);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate, because getArguments() is used here without a
        // null check; getInt yields 0 when "mode" is absent, which acts like any mode other than 2
        // or 3.
        mode = getArguments().getInt("mode");
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.PatternLockFragment",
                container);
        View view = inflater.inflate(R.layout.fragment_pattern_lock, container, false);
        // Fills the four @BindView fields through PatternLockFragment_ViewBinding; onViewCreated
        // relies on them being non-null.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.PatternLockFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Force takes priority over mode. When force is off and mode is neither 2 nor 3, cancel
        // keeps its layout text and gets no click handler.
        boolean isFromForceLock = getArguments() != null && getArguments().getBoolean("force", false);
        if (isFromForceLock) {
            mCancelTV.setText(R.string.p_start_cancel_login);
            // throttleFirst drops further taps within one second of the first; bindToLifecycle
            // ends the subscription with the fragment's lifecycle.
            RxView.clicks(mCancelTV)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .compose(this.<Object>bindToLifecycle())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // In force mode a cancel tap only calls the inherited showLoading; it
                            // neither skips nor finishes here.
                            showLoading();
                        }
                    });
        } else
            if (mode == 3 || mode == 2) {
                mCancelTV.setText(R.string.cancel);
                RxView.clicks(mCancelTV)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .compose(this.<Object>bindToLifecycle())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // Mode decides what skip does: finish directly in mode 3,
                                // confirmation dialog in mode 2.
                                skip();
                            }
                        });
            }


        // The input grid is 3 by 3, so the first draw must cover at least 3 of its 9 dots to be
        // accepted below.
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(getContext(), R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(getContext(), R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(2);
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        RxPatternLockView.patternChanges(mPatternLockView)
                .subscribe(new Consumer<PatternLockCompoundEvent>() {
                    @Override
                    public void accept(PatternLockCompoundEvent event) throws Exception {
                        // PATTERN_STARTED needs no handling; only progress and completion change
                        // state.
                        if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_STARTED) {


                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_PROGRESS) {

                            // Only the first draw is mirrored live; once dots is set, the preview
                            // keeps showing the captured pattern and ignores the confirmation
                            // draw.
                            if (dots == null) {
                                mPatternPreView.setPattern(PatternLockView.PatternViewMode.CORRECT, event.getPattern());
                            }

                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_COMPLETE) {
                            // A null or empty completion is ignored and leaves dots and both grids
                            // as they are.
                            if (event.getPattern() == null || event.getPattern().isEmpty())
                                return;
                            // Example: a first draw of 2 dots shows the three-dot hint in the
                            // error colour and leaves dots null. A first draw of 4 dots is kept,
                            // shown in the preview, and the user is asked to draw again. Either
                            // way the input grid is cleared for the next attempt.
                            if (dots == null) {
//首次绘制图案
                                if (event.getPattern().size() > 2) {
                                    dots = event.getPattern();
                                    mPatternPreView.setPattern(PatternLockView.PatternViewMode.CORRECT, dots);
                                    showPatternMsg(R.string.p_start_pattern_lock_set_again, true);
                                } else {
                                    showPatternMsg(R.string.p_start_pattern_lock_set_3, false);
                                }
                                mPatternLockView.clearPattern();
                                return;
                            }


                            // Both patterns go through PatternLockUtils string encoding, so they
                            // match only with the same dots in the same order; the same dots drawn
                            // in reverse give different strings and fall through to the mismatch
                            // branch.
                            if (TextUtils.equals(PatternLockUtils.patternToString(mPatternLockView, event.getPattern()), PatternLockUtils.patternToString(mPatternLockView, dots))) {
                                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                                // The pattern is saved through LockBean before any navigation, so
                                // the mode 2 dialog path and finishPage both run with the lock
                                // already stored.
                                LockBean.getInstance(getContext()).openPatternLock(event.getPattern());

                                if (mode == 2) {
                                    // Leaves the grid in its correct state for 200 ms before
                                    // showSuccessDialog checks for fingerprint support.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showSuccessDialog();
                                        }


                                    }, 200);


                                } else {
                                    finishPage();
                                }

                                // Stops a confirmed pattern from also running the mismatch
                                // handling below.
                                return;

                            }
                            // Mismatch: the error message and the wrong state stay visible while
                            // the reset below is pending.
                            showPatternMsg(R.string.p_start_pattern_lock_set_failed, false);
                            mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                            // After 200 ms, dots goes back to null and both grids are cleared, so
                            // the next draw counts as a new first pattern and not as another
                            // confirmation attempt.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dots = null;
                                    mPatternPreView.clearPattern();
                                    mPatternLockView.clearPattern();
                                }
                            }, 200);

                        }
                    }
                });
    }

    /**
     * Mode 3 finishes the activity at once. Mode 2 asks for confirmation first. Other modes do
     * nothing, although with the cancel setup above skip is only wired up for modes 2 and 3.
     */
    private void skip() {
        if (mode == 3) {
            getActivity().finish();
        } else if (mode == 2) {

            // The AlertDialog is built here and wrapped in a McDialogFragment. The negative button
            // has no listener, so it just closes the dialog and the user stays on the drawing
            // screen.
            McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.p_start_pattern_skip_msg)
                    .setPositiveButton(R.string.p_start_pattern_skip_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //跳过锁屏密码
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            // Opens MainActivity in a new task with the LOGIN origin and finishes
                            // this activity, so no pattern gets saved.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("from", MainFromType.LOGIN);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.p_start_pattern_skip_continue, null)
                    .setCancelable(false)
                    .create());
            // The dialog and its wrapping fragment are both non-cancelable, so only the two
            // buttons can close it.
            fragment.setCancelable(false);
            fragment.show(getActivity().getSupportFragmentManager());

        }

    }

    /**
     * Runs only in mode 2 after a pattern has been saved. It asks FingerprintHelper about hardware
     * and enrolled fingerprints, then either finishes at once or offers fingerprint unlock.
     */
    private void showSuccessDialog() {
        FingerprintHelper.checkIdentify(getContext())
                .subscribe(new Consumer<FingerprintHelper.CheckResult>() {
                    @Override
                    public void accept(final FingerprintHelper.CheckResult checkResult) throws Exception {
                        // No fingerprint hardware, or hardware with no enrolled fingerprint, skips
                        // the offer and goes straight to finishPage, which opens MainActivity in
                        // mode 2.
                        if (!checkResult.isHardwareEnable) {
                            finishPage();
                        } else if (checkResult.isHardwareEnable && !checkResult.isRegisteredFingerprint) {
                            finishPage();
                        } else if (getActivity() != null) {


                            // Reached only with hardware and an enrolled fingerprint while the
                            // fragment is still attached. If it is detached, nothing happens and
                            // no navigation follows.
                            final AlertDialog fingerDialog = new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.p_start_pattern_success_title)
                                    .setMessage(R.string.p_start_pattern_success_content)
                                    .setPositiveButton(R.string.p_start_pattern_success_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Setting this field blocks back presses from here on.
                                            // Both identify results end in finishPage; a success
                                            // first turns fingerprint unlock on through
                                            // FingerprintHelper.open.
                                            fingerprintDialogFragment = FingerprintDialogFragment.newInstance()
                                                    .listener(new FingerprintDialogFragment.IdentifyListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            FingerprintHelper.open();
                                                            finishPage();
                                                        }

                                                        @Override
                                                        public void onFailed() {
                                                            finishPage();
                                                        }
                                                    });
                                            fingerprintDialogFragment.show(getActivity());
                                        }
                                    })
                                    .setNegativeButton(R.string.p_start_pattern_success_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining fingerprint opens MainActivity with the
                                            // LOGIN origin but without FLAG_ACTIVITY_NEW_TASK,
                                            // unlike finishPage, then finishes the host.
                                            Intent intent = new Intent(getActivity(), MainActivity.class);
                                            intent.putExtra("from", MainFromType.LOGIN);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create();
                            // The negative button is looked up once the dialog shows, which is why
                            // null is checked, and it is given 20 dp margins on each side.
                            fingerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    Button button = fingerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                    if (button != null) {
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        int margin = SizeUtils.dp2px(getContext(), 20);
                                        layoutParams.setMargins(margin, 0, margin, 0);
                                        button.setLayoutParams(layoutParams);
                                    }
                                }
                            });
                            // Non-cancelable wrapping, so the user must pick one of the two
                            // buttons.
                            McDialogFragment fragment = McDialogFragment.newInstance(fingerDialog);
                            fragment.setCancelable(false);
                            fragment.show(getActivity().getSupportFragmentManager());
                        }
                    }
                });
    }

    /**
     * Mode 2 first launches MainActivity in a new task with the LOGIN origin. Every mode then
     * finishes the host activity, so this needs the fragment still attached.
     */
    private void finishPage() {
        if (mode == 2) {
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", MainFromType.LOGIN);
            startActivity(intent);
        }
        getActivity().finish();
    }

    /**
     * Success messages use colour A06 and error messages use R06; the text replaces any earlier
     * message.
     */
    private void showPatternMsg(int resId, boolean success) {
        mMsgTV.setText(resId);
        mMsgTV.setTextColor(ContextCompat.getColor(getContext(), success ? R.color.A06 : R.color.R06));
    }

    @Override
    public boolean onBackPressed() {
        // Once the fingerprint dialog has been opened, back is reported as handled and does
        // nothing here.
        if (fingerprintDialogFragment != null) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Each lifecycle override below reports to NBSFragmentSession around its super call, and does
     * not touch the lock state.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.PatternLockFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.PatternLockFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.PatternLockFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.PatternLockFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
