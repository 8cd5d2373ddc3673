/*
 * Shows one calendar entry's details. onCreate sets the layout, binds views, reads the entry into
 * item through getExtras and places a MeetingInfoFragment in container_meeting_info. Each onResume
 * asks that fragment to load the entry by its calendar id, so the screen refreshes when it returns
 * to the front. The "more" menu opens a bubble popup whose edit and cancel actions work only for
 * the entry's creator. NBS instrumentation calls bracket the lifecycle and input callbacks for
 * tracing.
 */
package com.branoro.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.branoro.schedule.fragment.MeetingInfoFragment;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.util.FragmentUtil;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class MeetingEditInfoActivity extends BaseEditInfoActivity {
    public NBSTraceUnit _nbs_trace;

    @BindView(R.layout.activity_lm_pack)
    View container_meeting_edit;

    @BindView(R.layout.activity_lm_send_message)
    View container_meeting_info;
    private MeetingInfoFragment meetingInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.schedule.R.layout.activity_meeting_edit_info);
        // Binding must follow setContentView because it looks views up in the inflated layout.
        ButterKnife.bind(this);
        // getExtras runs here because onResume, which follows onCreate, dereferences item.
        getExtras();
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.branoro.schedule.R.menu.more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    void afterViews() {
        getCustomActionBar().setTitle(getString(com.branoro.schedule.R.string.meeting_info));
        // The fragment is created only here, and onResume relies on it being set.
        meetingInfoFragment = new MeetingInfoFragment();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), meetingInfoFragment, com.branoro.schedule.R.id.container_meeting_info);
    }

    /**
     * Returns item, or null if getExtras has not run yet.
     */
    public CalendarInfoResult.DataBean.CalendarsBean.UnitsBean getFdID() {
        if (item != null)
            return item;
        return null;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        // Reloads on every resume, including the return from MeetingEditActivity, before
        // super.onResume runs.
        meetingInfoFragment.getData(item.getUcalendarid());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        if (item.getItemId() == com.branoro.schedule.R.id.action_more) {
            // Inflated without a parent because the BubblePopupHelper popup hosts the layout.
            BubbleLayout bl = (BubbleLayout) LayoutInflater.from(this).inflate(com.branoro.schedule.R.layout.view_more_menu, null);
            bl.findViewById(com.branoro.schedule.R.id.edit_meeting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Only the creator may edit: the signed-in user's uid must equal item's
                    // userid, otherwise a toast says the user is not the entry's creator.
                    if (application.getMcUser().getUid().equals(MeetingEditInfoActivity.this.item.getUserid())) {
                        Intent intent = new Intent(context, MeetingEditActivity.class);
                        // Passes the unit under "fdid", the key BaseEditInfoActivity.getExtras
                        // reads.
                        intent.putExtra("fdid", MeetingEditInfoActivity.this.item);
                        startActivity(intent);
                        // Hides the bubble's content once the edit screen is started.
                        bl.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(MeetingEditInfoActivity.this.context, "您不是该日程的创建者,无法修改!", Toast.LENGTH_SHORT).show();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            bl.findViewById(com.branoro.schedule.R.id.cancle_meeting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (application.getMcUser().getUid().equals(MeetingEditInfoActivity.this.item.getUserid())) {
                        // Same creator check as edit; the deletion itself is left to the fragment.
                        meetingInfoFragment.clickDelete();
                    } else {
                        Toast.makeText(MeetingEditInfoActivity.this.context, "您不是该日程的创建者,无法修改!", Toast.LENGTH_SHORT).show();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Anchors the popup under the action_more menu item's view, looked up in the decor
            // view.
            BubblePopupHelper.create(this, bl).showAsDropDown(getWindow().getDecorView().findViewById(com.branoro.schedule.R.id.action_more));
            // Exit is recorded on both return paths so each onOptionsItemSelectedEnter is paired.
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        // Other items go to the default handling.
        boolean handled = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for tracing, then handles it as usual.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Begin and end markers surround super so the trace measures only the base restart work.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
