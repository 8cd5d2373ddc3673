/*
 * Searches service accounts by name as the user types and lists the matches. Each text change
 * calls search: empty text clears the list, and other text asks ServiceBean for matching services.
 * The matches come back as a ServiceSearchResult event handled on the main thread by onEvent.
 * refreshView then swaps the adapter data and switches the empty layout. Tapping a match opens
 * ServiceDetailActivity with that service.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.serviceno.adapter.ServiceSearchAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.ServiceSearchResult;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Searches service accounts by name.
 */
@NBSInstrumented
public class ServiceSearchActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.empty_layout)
    View empty_layout;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Holds the current matches shown in the list. refreshView replaces its data as a whole on
     * each result.
     */
    ServiceSearchAdapter adapter;
    ServiceBean serviceBean;

    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate so it is already in place during the base class's creation
        // step.
        noActionBar = true;
        super.onCreate(bundle);
        setContentView(R.layout.activity_service_search);
        ButterKnife.bind(this);
        init();
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void init() {
        adapter = new ServiceSearchAdapter();
        serviceBean = ServiceBean.getInstance();
    }

    private void afterViews() {
        search.setHint(R.string.search_service_no_hint);
        listView.setAdapter(adapter);
    }

    /**
     * Each edit starts a search. Clearing the text empties the list that is shown.
     */
    @OnTextChanged(value = R.id.search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(final Editable s) {
        search();
    }

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // Items are cast to ServiceInfo, and a null item is ignored. Both the sid, under the key
        // ServiceHistoryActivity reads, and the whole ServiceInfo, under "serviceNo", are passed
        // on.
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null) {
            ServiceInfo serviceInfo = (ServiceInfo) obj;
            Intent intent = new Intent(this, ServiceDetailActivity.class);
            intent.putExtra(ServiceHistoryActivity.SID_EXTRA, serviceInfo.getSid());
            intent.putExtra("serviceNo", serviceInfo);
            startActivity(intent);
        }
        NBSActionInstrumentation.onItemClickExit();
    }


    /**
     * For empty input, refreshView(null) is called. It clears the list, so the old results are no
     * longer visible.
     */
    private void search() {
        if (TextUtils.isEmpty(search.getText().toString())) {
            refreshView(null);
        } else {
            handleData();
        }
    }

    /**
     * Requests services matching the typed name; the result arrives in onEvent.
     */
    private void handleData() {
        try {
            String key = search.getText().toString();
            // The request result is not returned here. Any exception is only logged, so typing
            // continues to work.
            serviceBean.getServiceForName(key);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Runs on the main thread for each search result. The list is refreshed before the loading
     * indicator is hidden, and exceptions are printed rather than thrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSearchResult result) {
        try {
            refreshView(result.getData());
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void refreshView(final Collection<ServiceInfo> lists) {
        // The update is deferred until the empty stream completes on the main thread, and is bound
        // to the activity's destroy event.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).compose(ServiceSearchActivity.this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                // A null or empty result clears the adapter, so the empty layout is shown in that
                // case and the previous matches are removed from the screen.
                adapter.setData(lists != null ? lists : new ArrayList<ServiceInfo>());
                adapter.notifyDataSetChanged();
                // The empty layout shows whenever the adapter holds no items, including the case
                // where the text was just cleared.
                if (adapter.getCount() <= 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
            }
        }).subscribe();
    }

    @OnClick(R.id.back)
    void goBack(View v) {
        onBackPressed();
    }


    @OnClick(R.id.btn_cancel)
    void cancel(View v) {
        // Sets RESULT_OK so the calling screen sees the cancel as a normal close, then leaves
        // through the usual back handling.
        if (v.getId() == R.id.btn_cancel) {
            setResult(RESULT_OK);
        }
        onBackPressed();
    }

    /**
     * This and the following lifecycle overrides only wrap the superclass call with
     * instrumentation calls.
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
