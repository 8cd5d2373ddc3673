/*
 * Shows a prompt offering to create a pattern lock. Create starts LockActivity in mode 2, passing
 * on the "force" argument. Cancel appears only when force is off; it records in SettingBean that
 * the lock was skipped, opens MainActivity with the LOGIN origin and finishes the host. The same
 * skip flag is set whenever the view is destroyed.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.branoro.activity.LockActivity;
import com.branoro.activity.MainActivity;
import com.branoro.bean.SettingBean;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.connect.R;
import com.branoro.type.MainFromType;
import com.branoro.utils.LockBean;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class PatternLockTipFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.lock_tip_create)
    Button createBtn;

    @BindView(R.id.cancel)
    TextView cancelTV;

    /**
     * Creates the fragment with no arguments, so isForce stays false unless a caller sets an
     * argument Bundle containing "force".
     */
    public static PatternLockTipFragment newInstance(){
        return new PatternLockTipFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.PatternLockTipFragment",
                container);
        View view = inflater.inflate(R.layout.fragment_pattern_lock_tip, container, false);
        ButterKnife.bind(this, view);
        // Read once while the view is built; a missing argument Bundle counts as not forced, and
        // the final local is captured by the create handler.
        final boolean isForce=getArguments()!=null&&getArguments().getBoolean("force", false);
        // One-second throttling stops a double tap from starting LockActivity twice;
        // bindToLifecycle ends the subscription with the fragment.
        RxView.clicks(createBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        LockActivity.intent(getContext())
                                .mode(2)
                                .force(isForce)
                                .start();
                    }
                });

        RxView.clicks(cancelTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The skip flag is written before navigating. onBackPressed below then
                        // finishes the host activity, leaving the newly started MainActivity in
                        // front.
                        SettingBean.getInstance().setSkipLockPattern(true);
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", MainFromType.LOGIN);
                        startActivity(intent);
                        onBackPressed();
                    }
                });
        // A forced prompt hides cancel, leaving create as the only button on screen.
        cancelTV.setVisibility(isForce?View.GONE:View.VISIBLE);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.PatternLockTipFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the prompt view is created, LockBean's count of failed pattern attempts is
        // reset.
        LockBean.getInstance(getContext()).resetPatternFailedTimes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs whenever the view is torn down, whichever button was pressed or none, so the skip
        // flag ends up true on every route out of this view.
        SettingBean.getInstance().setSkipLockPattern(true);
    }
    @Override
    public boolean onBackPressed() {
        // Back always finishes the host activity and reports the press as handled.
        getActivity().finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The session calls here and in the lifecycle overrides below only report to
        // NBSTraceEngine and NBSFragmentSession around the super calls.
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.PatternLockTipFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.PatternLockTipFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.PatternLockTipFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.PatternLockTipFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
