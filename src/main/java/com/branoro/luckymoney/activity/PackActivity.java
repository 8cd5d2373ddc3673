/*
 * Runs a small screen for confirming that a lucky-money pack should be sent, and returns the
 * outcome to the activity that started it. onCreate reads the pack type, leader flag, recipient
 * jid and quantity from the launch Intent, then hides the send button for leaders. When the jid is
 * present, a send tap either forwards everything to ChooseContactGroupActivity and relays its OK
 * result back to the caller, or returns the jid at once. A close tap returns a cancelled result,
 * and the lifecycle overrides wrap their super calls in tracing hooks.
 */
package com.branoro.luckymoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branoro.luckymoney.R;
import com.branoro.luckymoney.type.LMType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class PackActivity extends FragmentActivity {
    /**
     * Request code used both to start the contact chooser and to match its reply in
     * onActivityResult, so both uses must change together.
     */
    public static final int REQUEST_PACK = 100;
    public NBSTraceUnit _nbs_trace;
    /**
     * Assigned by PackActivity_ViewBinding during ButterKnife.bind, so it is null before that
     * call.
     */
    @BindView(R.id.lm_pack_ok_send)
    ImageView lm_pack_ok_send;

    /**
     * Recipient id from the launch Intent; while it is null or empty, clickSend does nothing and
     * the screen stays open.
     */
    String jid;
    /**
     * Null when the extra is absent, which makes clickSend take the immediate-return branch
     * because null never equals LMType.Direct.
     */
    LMType type;
    /**
     * Defaults to 0 when the extra is absent; it is only passed on to the chooser.
     */
    int quantity;
    boolean isLeader;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_lm_pack);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        type = (LMType) getIntent().getSerializableExtra("type");
        isLeader = getIntent().getBooleanExtra("isLeader", false);
        jid = getIntent().getStringExtra("jid");
        quantity = getIntent().getIntExtra("quantity", 0);
        // Runs only after binding and extra parsing, because it needs both the button and
        // isLeader.
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @OnClick(R.id.lm_pack_ok_close)
    void clickClose() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.lm_pack_ok_send)
    void clickSend() {
        if (!TextUtils.isEmpty(jid)) {
            // The Direct path keeps this screen open until the chooser answers in
            // onActivityResult.
            if (type == LMType.Direct) {
                Intent targetIntent = new Intent(this, ChooseContactGroupActivity.class);
                targetIntent.putExtra("jid", jid);
                targetIntent.putExtra("quantity", quantity);
                targetIntent.putExtra("type", type);
                startActivityForResult(targetIntent, REQUEST_PACK);
            } else {
                // Every other type, null included, returns the jid in a fresh Intent and closes.
                setResult(Activity.RESULT_OK, new Intent().putExtra("jid", jid));
                finish();
                // Zero animation ids suppress the exit transition for this finish.
                overridePendingTransition(0, 0);
            }
        }
    }

    public void afterViews() {
        // For example, isLeader=true leaves the close button as the only action.
        lm_pack_ok_send.setVisibility(isLeader ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser is ignored, so this screen remains visible for another attempt.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PACK) {
            // Passes the chooser's data Intent through unchanged to this activity's caller.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override from here down only brackets the super call with tracing begin/end
     * or state calls.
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
