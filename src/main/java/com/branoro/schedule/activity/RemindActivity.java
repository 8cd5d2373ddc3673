/*
 * Lets the user pick a reminder offset from ten fixed options and returns it to the caller.
 * onCreate reads the current choice from the "fdid" int extra, makes this activity the click
 * listener of ten option views, and calls afterViews to tick the checkbox matching that value. A
 * tap is mapped from view id to a code in onClick, placed in the result intent under "remind" with
 * RESULT_OK, and the screen closes. The codes run from -1 for tv_no up to 2 * 24 * 60.
 */
package com.branoro.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.connect.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class RemindActivity extends MdBaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    CommonApplication application;
    /**
     * Current choice from the "fdid" extra. It defaults to 0 when the extra is absent and uses the
     * same codes that onClick returns.
     */
    int remind;

    @BindView(R.layout.activity_group_assistant)
    CheckBox checkBox0;
    @BindView(R.layout.activity_group_announcement)
    CheckBox checkBox;
    @BindView(R.layout.activity_group_notice)
    CheckBox checkBox5;
    @BindView(R.layout.activity_group_discussion)
    CheckBox checkBox15;
    @BindView(com.branoro.wrap.R.layout.activity_group_message_send)
    CheckBox checkBox30;
    @BindView(R.layout.activity_group_member)
    CheckBox checkBox1h;
    @BindView(com.branoro.wrap.R.layout.activity_group_message_history)
    CheckBox checkBox2h;
    @BindView(R.layout.activity_group_call)
    CheckBox checkBox12h;
    @BindView(R.layout.activity_group_join)
    CheckBox checkBox1d;
    @BindView(com.branoro.wrap.R.layout.activity_group_message_assistant)
    CheckBox checkBox2d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.schedule.R.layout.activity_remind);
        ButterKnife.bind(this);
        remind = getIntent().getIntExtra("fdid", 0);
        // Clicks are taken from the tv_* views rather than the bound checkboxes, and each of these
        // ten ids has its own branch in onClick.
        findViewById(com.branoro.schedule.R.id.tv_no).setOnClickListener(this);
        findViewById(com.branoro.schedule.R.id.tv_0).setOnClickListener(this);
        findViewById(com.branoro.schedule.R.id.tv_5).setOnClickListener(this);
        findViewById(com.branoro.schedule.R.id.tv_15).setOnClickListener(this);
        findViewById(com.branoro.schedule.R.id.tv_30).setOnClickListener(this);
        findViewById(com.branoro.schedule.R.id.tv_1h).setOnClickListener(this);
        findViewById(com.branoro.schedule.R.id.tv_2h).setOnClickListener(this);
        findViewById(com.branoro.schedule.R.id.tv_12h).setOnClickListener(this);
        findViewById(com.branoro.schedule.R.id.tv_1d).setOnClickListener(this);
        findViewById(com.branoro.schedule.R.id.tv_2d).setOnClickListener(this);
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Runs after binding because it touches the checkboxes. At most one box is checked: a value
     * matching no case, such as 10, leaves every box unchecked, while the default 0 checks
     * checkBox0.
     */
    void afterViews() {
        application = (CommonApplication) getApplication();
        getCustomActionBar().setTitle("添加提醒");
        switch (remind) {
            // -1 checks checkBox, the unsuffixed box paired with tv_no.
            case -1:
                checkBox.setChecked(true);
                break;
            case 0:
                checkBox0.setChecked(true);
                break;
            case 5:
                checkBox5.setChecked(true);
                break;
            case 15:
                checkBox15.setChecked(true);
                break;
            case 30:
                checkBox30.setChecked(true);
                break;
            case 60:
                checkBox1h.setChecked(true);
                break;
            case 120:
                checkBox2h.setChecked(true);
                break;
            // 12 * 60 = 720 and 24 * 60 = 1440, keeping each case equal to the code onClick
            // returns for the same option.
            case 12 * 60:
                checkBox12h.setChecked(true);
                break;
            case 24 * 60:
                checkBox1d.setChecked(true);
                break;
            case 2 * 24 * 60:
                checkBox2d.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Intent intent = new Intent();
        intent.putExtra("remind", v.getId() == com.branoro.schedule.R.id.tv_no ? -1 :
                v.getId() == com.branoro.schedule.R.id.tv_0 ? 0 :
                        v.getId() == com.branoro.schedule.R.id.tv_5 ? 5 :
                                v.getId() == com.branoro.schedule.R.id.tv_15 ? 15 :
                                        v.getId() == com.branoro.schedule.R.id.tv_30 ? 30 :
                                                v.getId() == com.branoro.schedule.R.id.tv_1h ? 60 :
                                                        v.getId() == com.branoro.schedule.R.id.tv_2h ? 120 :
                                                                v.getId() == com.branoro.schedule.R.id.tv_12h ? 12 * 60 :
                                                                        v.getId() == com.branoro.schedule.R.id.tv_1d ? 24 * 60 :
                                                                                v.getId() == com.branoro.schedule.R.id.tv_2d ? 2 * 24 * 60 :
                                                                                        0);
        // setResult must come before finish so the caller's onActivityResult sees RESULT_OK with
        // the chosen code.
        setResult(RESULT_OK, intent);
        finish();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
        // Records the key press for tracing, then defers to the superclass.
        NBSActionInstrumentation.onKeyDownAction(i, getClass().getName());
        return super.onKeyDown(i, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override places the superclass call between the tracing agent's begin and
        // end hooks.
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
