/*
 * Lets the user pick how to create a group, by choosing contacts or by department, and passes the
 * outcome back to whoever opened the screen. onCreate reads the title and the "from" extra before
 * afterView applies the title and wires the two options. Both options start a chooser for a result
 * under the same request code. onActivityResult turns a successful result into an EventBus event
 * or an activity result, depending on "from", and then closes the screen.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.UserAppAccessBean;
import com.branoro.connect.R;
import com.branoro.event.ConstantsCreateGroupEvent;
import com.branoro.event.MessageCreateGroupEvent;
import com.branoro.type.OrganizationActionType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class CreateGroupActivity extends McBaseActivity {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.group_by_contact)
    View group_by_contact;

    @BindView(R.id.group_by_department)
    View group_by_department;

    /**
     * Title text, filled in onCreate before afterView reads it.
     */
    String create_group;

    /**
     * Request code shared by both choosers, so onActivityResult handles their results alike.
     */
    private static final int RQC_CREATE_GROUP = 1085;

    /**
     * Caller tag from the "from" extra; "MESSAGE" and "CONSTANTS" each select an event, and
     * anything else, including null, returns the result through setResult.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_group_chooser);
        ButterKnife.bind(this);

        create_group = getString(R.string.create_group);
        from = getIntent().getStringExtra("from");

        afterView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    void afterView() {
        getCustomActionBar().setTitle(create_group);
        getCustomActionBar().showBottomLine(true);

        //没有群组的下发,有群组没有组织关系的下发,保留群组视图,去掉按组织关系创建群组的选择项
        if (!UserAppAccessBean.getInstance().hasGroupWithDepartAccess()) {
            // The department option is hidden only when department grouping access is missing but
            // group access exists; with neither access, or with department access, both options
            // stay visible.
            if (UserAppAccessBean.getInstance().hasGroupAccess()) {
                group_by_department.setVisibility(View.GONE);
            }
        }

        group_by_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickGroupByContact();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        group_by_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickGroupByDepartment();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    void clickGroupByContact() {
        // Opens the contact chooser allowing several members (isSingle false) under the
        // CREATE_GROUP action.
        final Intent get = ContactChooserActivity.intent(CreateGroupActivity.this)
                .isSingle(false)
                .actionType(OrganizationActionType.CREATE_GROUP)
                .isChoonse(true)
                .get();

        startActivityForResult(get, RQC_CREATE_GROUP);
    }

    void clickGroupByDepartment() {
        // The department chooser gets no extras; its result returns under the same request code as
        // the contact chooser.
        Intent intent = new Intent(context, OrganizationDeptChooserActivity.class);
        startActivityForResult(intent, RQC_CREATE_GROUP);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the setting menu and leaves the superclass's return value to decide whether it
		// shows.
		getMenuInflater().inflate(R.menu.setting, menu);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored, and the screen stays open.
        if ((requestCode == RQC_CREATE_GROUP) && (resultCode == Activity.RESULT_OK)) {

            // Both values stay null when no data intent came back, and are passed on as null.
            String members = null;
            String groupName = null;
            if (data != null) {
                members = data.getStringExtra("uids_identifier_json");
                groupName = data.getStringExtra("group_name");
            }

            // TextUtils.equals accepts null, so a missing "from" falls through to setResult, which
            // forwards the chooser's intent as it came.
            if (TextUtils.equals("MESSAGE", from)) {
                EventBus.getDefault().post(new MessageCreateGroupEvent(members, groupName));
            } else if (TextUtils.equals("CONSTANTS", from)) {
                EventBus.getDefault().post(new ConstantsCreateGroupEvent(members, groupName));
            } else {
                setResult(Activity.RESULT_OK, data);
            }

            // Runs in all three branches, after the event is posted or the result is set.
            finish();
        }
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass call in tracing hooks.
     */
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
