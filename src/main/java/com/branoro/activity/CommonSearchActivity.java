/*
 * Shows a single search field and returns its text to the screen that opened it. The button
 * labelled with the ok string sets RESULT_OK with the trimmed text as the "result" extra. Tapping
 * the surrounding layout closes the screen without setting a result. The lifecycle and key
 * overrides only report each event to the monitoring agent around the normal framework call.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.connect.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class CommonSearchActivity extends FragmentActivity {
    @BindView(com.branoro.R.id.search)
    EditText search;
    @BindView(R.id.cancel)
    Button cancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_search);
        // Binding must follow setContentView so the annotated fields find their views; cancel is
        // used immediately below.
        ButterKnife.bind(this);
        // This close path never calls setResult, so the caller receives the default cancelled
        // result and no text.
        findViewById(R.id.other_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // putExtra adds to the launching intent and returns it, so the result carries the
                // original extras plus "result". For example, typing "  abc " returns "abc", and
                // an empty field returns "".
                setResult(RESULT_OK, getIntent().putExtra("result", search.getText().toString().trim()));
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The button held in the cancel field is relabelled as ok, because it confirms the search
        // rather than discarding it.
        cancel.setText(getString(com.branoro.im.sdk.R.string.ok));
        search.requestFocus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported first, and super's return value is passed through, so back and
        // other default handling still work.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onRestart() {
        // The restart and resume overrides report the begin before super and the end after it, so
        // the agent measures the framework call.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());

        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported before super and its end after super; onStop below reports only
        // before super.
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
