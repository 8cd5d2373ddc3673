/*
 * Hosts a single file-list fragment for one chat, identified by a sid passed through the launching
 * Intent. start() puts the sid into the Intent, and onCreate reads it back, builds a full-screen
 * container and adds the fragment into it. The remaining lifecycle and key overrides call the
 * superclass between NBS instrumentation begin and end calls, and those calls record how long each
 * step takes.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branoro.fragment.ChatRecordFileFragment;
import com.branoro.utils.FragmentUtil;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class GroupChatFileActivity extends McBaseActivity {
    /**
     * The same key is used to write the extra in start() and to read it in onCreate, so the two
     * must stay in step.
     */
    private static final String EXTRA_SID = "sid";
    public NBSTraceUnit _nbs_trace;
    private ChatRecordFileFragment fileFragment;
    private String mSid;

    public static void start(Context context, @NonNull String sid) {
        Intent intent = new Intent(context, GroupChatFileActivity.class);
        intent.putExtra(EXTRA_SID, sid);
        context.startActivity(intent);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns only after
        // the layout and fragment are set up, so the measured creation time includes both.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The container is built in code and not inflated from a layout. It gets the id
        // R.id.content and is attached with setContentView before the fragment is added, so the
        // fragment manager can find the container by that id.
        FrameLayout group = new FrameLayout(context);
        group.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        group.setId(R.id.content);
        setContentView(group);
        getCustomActionBar().setTitle(R.string.file);
        // If the activity is launched without start(), the extra is absent, and null is passed
        // straight to newInstance.
        mSid = getIntent().getStringExtra(EXTRA_SID);
        fileFragment = ChatRecordFileFragment.newInstance(mSid);
        // The fragment is marked visible to the user before it is added, since it is the only page
        // on this screen.
        fileFragment.setUserVisibleHint(true);
        FragmentUtil.addFragment(getSupportFragmentManager(), fileFragment, R.id
                .content);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu comes from the com.branoro.connect resources, not the com.branoro.wrap ones used
        // for the layout id and title.
        getMenuInflater().inflate(com.branoro.connect.R.menu.chat_record_manage, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    @Override
    public boolean hasActionbar() {
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        // Unlike the other lifecycle hooks, start and stop are reported to the application state
        // monitor, which tracks activities moving between foreground and background.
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
