/*
 * Hosts one Weex page full screen: onCreate builds a bare FrameLayout as the content view, reads
 * the page name and bundle URL extras from the launching intent, and places a WeexFragment built
 * from them into that layout. IntentBuilder is the matching way to launch it, and it writes the
 * same extra keys that the fragment defines, so both sides agree. The lifecycle and key overrides
 * only wrap the superclass calls with NBS instrumentation calls, keeping the begin call before and
 * the end call after each super call.
 */
package com.drarezo.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.utils.FragmentUtil;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class WeexActivity extends BaseActivity {
    /**
     * Public trace unit field for the NBS instrumentation; this class never reads or assigns it.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation, including the fragment
        // transaction, falls between this call and activityCreateEndIns at the end.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        // R.id.index is the same id passed to replaceFragment below, so the fragment lands in this
        // layout.
        frameLayout.setId(R.id.index);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);
        Intent intent = getIntent();
        // A missing extra arrives as null and is handed to newInstance unchanged; the fragment
        // then derives or skips what it lacks.
        if (intent != null) {
            String pageName = intent.getStringExtra(WeexFragment.PAGE_NAME);
            String weexUrl = intent.getStringExtra(WeexFragment.BUNDLE_URL);
            FragmentUtil.replaceFragment(getSupportFragmentManager(), WeexFragment.newInstance(pageName, weexUrl), R.id.index);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Fluent builder around one Intent aimed at WeexActivity; each setter changes that intent and
     * returns the builder, so calls chain in any order before start.
     */
    public static class IntentBuilder {
        private Context context;
        private Intent intent;

        public IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, WeexActivity.class);
        }

        public IntentBuilder pageName(String pageName) {
            intent.putExtra(WeexFragment.PAGE_NAME, pageName);
            return this;
        }

        public IntentBuilder bundleUrl(String bundleUrl) {
            intent.putExtra(WeexFragment.BUNDLE_URL, bundleUrl);
            return this;
        }

        /**
         * setFlags replaces all earlier flags, so calling this twice keeps only the last value;
         * combine flags with | in a single call.
         */
        public IntentBuilder flags(int flag) {
            intent.setFlags(flag);
            return this;
        }

        /**
         * Launches with the stored context; when that context is not an Activity, Android requires
         * FLAG_ACTIVITY_NEW_TASK to be set through flags first.
         */
        public void start() {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded before normal handling, and the return value is still the
        // superclass's.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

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
        // Like onStart, the state change is reported before super, but unlike the other overrides
        // there is no end call afterwards.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
