/*
 * Offers a choice of repeat cycle and returns it to the caller as an int. onCreate binds the
 * layout and attaches click listeners to the time, day, week and month views. Each listener leads
 * to a click method that puts 0, 1, 2 or 3 under the "repeat" key, sets RESULT_OK and finishes.
 * tv_custom is bound but gets no listener here, so a tap on it does nothing in this class.
 * afterViews only fetches the application and sets the action bar title.
 */
package com.branoro.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
public class RepeatCycleActivity extends MdBaseActivity {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.layout.mc_activity_splash)
    TextView tv_time;
    @BindView(R.layout.layout_more_mail_folder_view_bar)
    TextView tv_day;
    @BindView(R.layout.mc_share_result)
    TextView tv_week;
    @BindView(R.layout.list_content_simple)
    TextView tv_month;
    @BindView(R.layout.layout_message_search_bar)
    TextView tv_custom;

    CommonApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.schedule.R.layout.activity_repeat_cycle);
        ButterKnife.bind(this);
        // Each listener is attached only when its field was bound, so a null view is skipped
        // instead of causing a failure.
        if(tv_time!=null) {
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inside the anonymous listener, this is the listener rather than the
                    // activity, and that is what the tracing hook receives.
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    clickTime();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(tv_day!=null) {
            tv_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    clickDay();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(tv_week!=null) {
            tv_week.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    clickWeek();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(tv_month!=null) {
            tv_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    clickMonth();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Runs after the listeners are set, and only stores the application and sets the title.
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    void afterViews() {
        application = (CommonApplication) getApplication();
        getCustomActionBar().setTitle("重复周期");
    }

    /**
     * Returns code 0. The four click methods differ only in the number they return: day 1, week 2,
     * month 3.
     */
    void clickTime() {
        Intent intent = new Intent();
        intent.putExtra("repeat", 0);
        // The result must be set before finish so the caller receives it.
        setResult(RESULT_OK, intent);
        finish();
    }

    void clickDay() {
        Intent intent = new Intent();
        intent.putExtra("repeat", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    void clickWeek() {
        Intent intent = new Intent();
        intent.putExtra("repeat", 2);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Month is code 3, the highest value this screen returns.
     */
    void clickMonth() {
        Intent intent = new Intent();
        intent.putExtra("repeat", 3);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
        // Records the key for tracing and leaves handling, including back, to the superclass.
        NBSActionInstrumentation.onKeyDownAction(i, getClass().getName());
        return super.onKeyDown(i, event);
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
        // Start and stop report the activity to the application-state monitor around the
        // superclass call.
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
