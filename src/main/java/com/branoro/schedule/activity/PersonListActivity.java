/*
 * Shows the people behind a list of user ids passed in the launching intent's "jids" extra.
 * onCreate inflates the layout, binds the views, reads the ids and then calls afterViews.
 * afterViews attaches an adapter to the list and runs initData. initData resolves each id through
 * the application's user lookup into PersonResult rows and hands them to showUi, or shows the
 * empty view when no id list was passed. The remaining overrides wrap the lifecycle and key
 * callbacks with performance-tracing calls around the superclass behaviour.
 */
package com.branoro.schedule.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;
import com.branoro.connect.R;
import com.branoro.schedule.adapter.PersonAdapter;
import com.branoro.schedule.rest.result.PersonResult;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;

@NBSInstrumented
public class PersonListActivity extends MdBaseActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Cast from getApplication() in afterViews, which must happen before initData calls
     * getUserByUid on it.
     */
    CommonApplication application;
    PersonAdapter adapter;

    @BindView(com.branoro.wrap.R.layout.bd_ocr_crop)
    ListView listView;
    @BindView(R.layout.activity_pdf_display)
    View empty_tv;
    ArrayList<String> nameList;
    ArrayList<String> iconList;
    /**
     * Ids from the "jids" extra; null when the extra is absent, which initData treats as the empty
     * case.
     */
    ArrayList<String> jids;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.schedule.R.layout.person_list);
        // Binding must come before afterViews, which calls setAdapter on listView; jids is read
        // next because initData needs it.
        ButterKnife.bind(this);
        jids = getIntent().getStringArrayListExtra("jids");
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    void afterViews() {
        application = (CommonApplication) getApplication();
        adapter = new PersonAdapter(context);
        getCustomActionBar().setTitle("参与人");
        listView.setAdapter(adapter);
        initData();
    }

    /**
     * Builds one row per id that resolves to a user and drops ids with no match, so three ids with
     * one unknown give two rows. A non-null but empty list still goes through showUi with zero
     * rows and leaves empty_tv untouched.
     */
    void initData() {
        showLoading();
        ArrayList<PersonResult> arrayList = new ArrayList<>();
        if(jids!=null) {
            for (String jid : jids) {
                UserInfo userInfo = application.getUserByUid(jid);
                if(userInfo!=null) {
                    PersonResult personResult = new PersonResult();
                    // The icon field is filled with the user's uid rather than any other user
                    // field.
                    personResult.setIcon(userInfo.getUid());
                    personResult.setName(userInfo.getCn());
                    personResult.setPositionName(userInfo.getPositionName());
                    arrayList.add(personResult);
                }
            }
            showUi(arrayList);
        }else {
            empty_tv.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the loading state started in initData, then replaces the adapter's rows and asks the
     * list to redraw.
     */
    void showUi(ArrayList<PersonResult> arrayList) {
        hideLoading();
        adapter.setData(arrayList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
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
