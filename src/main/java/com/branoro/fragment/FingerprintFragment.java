/*
 * Shows a lock screen that unlocks with a fingerprint. As soon as the view is created it opens a
 * fingerprint dialog, and tapping the fingerprint logo or the tip text opens it again. A
 * successful match resets the pattern failure count held by LockBean and finishes the host
 * activity. The other-login text instead asks for confirmation and then hands the account switch
 * to LockBean. Each lifecycle method wraps its super call in NBS session tracing calls.
 */
package com.branoro.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.branoro.bean.LoginBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.utils.LockBean;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class FingerprintFragment extends BaseFragment {
    public NBSTraceUnit _nbs_trace;

    /**
     * These four fields are filled by ButterKnife.bind in onCreateView through
     * FingerprintFragment_ViewBinding and are set back to null when that binding is unbound.
     */
    @BindView(R.id.iv_unlock_head)
    ImageView headIV;

    @BindView(R.id.iv_finger_logo)
    AppCompatImageView fingerLogoIV;

    @BindView(R.id.tv_finger_unlock_tips)
    TextView tipsTV;

    @BindView(R.id.tv_other_login)
    TextView otherIV;

    public static FingerprintFragment newInstance() {
        return new FingerprintFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.FingerprintFragment",
                container);
        // attachToRoot is false because the returned view is attached to the container by the
        // fragment manager, not here.
        final View view = inflater.inflate(R.layout.fragment_fingerprint, container, false);
        ButterKnife.bind(this, view);
        // The avatar is loaded for the last logged-in uid, so the lock screen shows whoever was
        // signed in before.
        GlideUtil.createContactHead(headIV, LoginBean.getLastUid());
        // throttleFirst(1, SECONDS) lets the first click through and drops any further click
        // within the next second, so taps at 0 ms and 400 ms give one event. bindToLifecycle
        // disposes the subscription at the matching lifecycle event, so the callback does not
        // outlive the fragment.
        RxView.clicks(headIV).throttleFirst(1, TimeUnit.SECONDS)
            .compose(bindToLifecycle()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                MLog.d("Head clicked");
            }
        });
        // The logo and the tip text both start authFingerprint, but each has its own throttle.
        // Tapping the logo and then the text within one second therefore still opens two dialogs.
        RxView.clicks(fingerLogoIV).throttleFirst(1, TimeUnit.SECONDS)
            .compose(bindToLifecycle()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                authFingerprint();
            }
        });

        RxView.clicks(tipsTV).throttleFirst(1, TimeUnit.SECONDS)
            .compose(bindToLifecycle()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                authFingerprint();
            }
        });

        RxView.clicks(otherIV).throttleFirst(1, TimeUnit.SECONDS)
            .compose(bindToLifecycle()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                changeAccount();
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.FingerprintFragment");
        return view;
    }

    /**
     * The confirmation dialog is not cancelable, so it closes only through its buttons. Cancel has
     * a null listener and just dismisses, while OK passes the host activity to
     * LockBean.clickOtherLogin.
     */
    private void changeAccount() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.p_start_change_account_msg);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LockBean.getInstance(getContext()).clickOtherLogin(getActivity());
            }
        });
        // The built AlertDialog is shown through McDialogFragment and the activity's fragment
        // manager rather than by calling show on it directly. The fragment is also made
        // non-cancelable.
        McDialogFragment fragment = McDialogFragment.newInstance(builder.create());
        fragment.setCancelable(false);
        fragment.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting authentication here means the dialog appears on entry, without the user having
        // to tap anything.
        authFingerprint();
    }

    /**
     * Each call creates and shows a new FingerprintDialogFragment. On success the failure counter
     * is reset before finish, so the count is cleared before the activity is left.
     */
    private void authFingerprint() {
        FingerprintDialogFragment.newInstance().
            listener(new FingerprintDialogFragment.IdentifyListener() {
                @Override
                public void onSuccess() {
                    LockBean.getInstance(getContext()).resetPatternFailedTimes();
                    getActivity().finish();
                }

                @Override
                public void onFailed() {

                }
            }).
            show(getActivity());
    }

    /**
     * Returning true reports the back press as handled by this fragment.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.FingerprintFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.FingerprintFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.FingerprintFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.FingerprintFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
