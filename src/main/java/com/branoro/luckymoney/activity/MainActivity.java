/*
 * Acts as the lucky-money menu screen, where each click opens either a creation flow or a list of
 * past entries. ButterKnife.bind fills the bound button and two strings once the layout is set;
 * clickMy uses those strings as the labels of an action sheet. The three create buttons and the
 * leader button start CreateActivity and pass an LMType under the key "type". The remaining
 * buttons open SendedActivity, ReceivedActivity or IntroduceActivity directly. The lifecycle
 * overrides bracket each superclass call with NBS instrumentation calls, so each measured span
 * includes the base behaviour.
 */
package com.branoro.luckymoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.StatusBarUtil;
import com.branoro.commonui.widget.ActionSheet;
import com.branoro.connect.R;
import com.branoro.luckymoney.type.LMType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class MainActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    @BindView(R.layout.activity_signature)
    Button lm_main_button_leader;
    /**
     * These two strings become the action sheet's labels in clickMy; the first is button 0 and the
     * second is button 1.
     */
    @BindString(R.string.lm_my_send_luckymoney)
    String lm_my_send_luckymoney;
    @BindString(R.string.lm_my_received_luckymoney)
    String lm_my_received_luckymoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate, so the base activity's setup already has the no-action-bar
        // flag.
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_main);
        // Binding must follow setContentView, because the views it looks up exist only after the
        // layout is inflated.
        ButterKnife.bind(this);
        StatusBarUtil.updateStateBar(getResources().getColor(R.color.lm_redee), this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @OnClick(R.id.lm_main_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.lm_main_my_luckymoney)
    void clickMy() {
        // Button indexes follow the order given to setOtherButtonTitles: 0 opens the sent list and
        // 1 the received list, and any other index does nothing.
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int button) {
                switch (button) {
                    case 0: {
                        Intent intent = new Intent(MainActivity.this, SendedActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(MainActivity.this, ReceivedActivity.class);
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        };
        // Touching outside the sheet also dismisses it, which reaches onDismiss and so does
        // nothing further.
        ActionSheet.createBuilder(MainActivity.this, getSupportFragmentManager())
                .setCancelButtonTitle(R.string.cancel)
                .setOtherButtonTitles(lm_my_send_luckymoney, lm_my_received_luckymoney)
                .setCancelableOnTouchOutside(true).setListener(listener).build().show();
    }

    @OnClick(R.id.lm_main_button_fightluck)
    void clickFight() {
        Intent intent = new Intent(this, CreateActivity.class);
        // Each create button differs only in the LMType it stores under "type": Lucky here, Common
        // and Direct in the next two handlers.
        intent.putExtra("type", LMType.Lucky);
        startActivity(intent);
    }

    @OnClick(R.id.lm_main_button_common)
    void clickCommon() {
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("type", LMType.Common);
        startActivity(intent);
    }

    @OnClick(R.id.lm_main_button_directional)
    void clickDir() {
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("type", LMType.Direct);
        startActivity(intent);
    }

    @OnClick(R.id.lm_main_directional_luckymoney_introduction)
    void clickDirIntroduction() {
        Intent intent = new Intent(this, IntroduceActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.lm_main_button_leader)
    void clickLeader() {
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("type", LMType.Lucky);
        // Uses the same Lucky type as clickFight; the extra isLeader flag is the only difference,
        // and this is the only path that sets it.
        intent.putExtra("isLeader", true);
        startActivity(intent);
    }

    @OnClick(R.id.lm_main_my_send_luckymoney)
    void clickMySend() {
        Intent intent = new Intent(this, SendedActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.lm_main_my_received_luckymoney)
    void clickMyReceive() {
        Intent intent = new Intent(this, ReceivedActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded first, then passed to the superclass, whose result is
        // returned.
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
        // Only the stop is recorded, before super.onStop; this callback has no closing end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
