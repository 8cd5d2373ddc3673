/*
 * Shows a static introduction screen with a red status bar, and a toolbar title found by resource
 * name at runtime when that resource exists. Every lifecycle override wraps the superclass call in
 * NBS instrumentation: the begin or start record comes first and the end record follows, so the
 * measured span includes the base class's work.
 */
package com.branoro.luckymoney.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.StatusBarUtil;
import com.branoro.luckymoney.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class IntroduceActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    @SuppressLint("InvalidR2Usage")
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base setup falls inside the trace;
        // activityCreateEndIns at the end of the method closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_introduction);
        StatusBarUtil.updateStateBar(ContextCompat.getColor(this, R.color.lm_redee), this);
        String pkgName = context.getPackageName();
        // getIdentifier returns 0 when no string resource has that name; the title is then left
        // unchanged rather than failing on a missing resource.
        int id = context.getResources().getIdentifier("lm_directional_luckymoney_introduction", "string", pkgName);
        if (id != 0)
            getCustomActionBar().setTitle(id);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded first, and then the superclass handles it and decides the
        // return value.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onRestart(){
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume(){
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onStop() {
        // Only the stop is recorded, before super.onStop; unlike the other callbacks, this one has
        // no matching end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
