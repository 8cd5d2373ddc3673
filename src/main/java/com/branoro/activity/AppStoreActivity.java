/*
 * Shows an app store screen as a ViewPager whose pages come from AppPagerAdapter, with a TabLayout
 * wired to the pager but hidden. onCreate inflates the layout and lets ButterKnife fill the bound
 * view fields. It then calls afterViews, which needs those fields to be non-null. Each lifecycle
 * override wraps its super call in NBS tracing calls, and onResume also attaches the activity to
 * the shared connection-change observer.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.adapter.AppPagerAdapter;
import com.branoro.receiver.ConnectionChangeReceiver;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class AppStoreActivity extends McBaseActivity {
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(com.branoro.connect.R.id.view_pager)
    ViewPager mViewPager;

    AppPagerAdapter mPagerAdapter;

    /**
     * Starts the screen with a bare Intent that carries no extras, so the activity reads no input
     * when it opens.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,AppStoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_app_store);
        // Binding must come after setContentView so the tab and pager ids can be found in the
        // inflated layout, and afterViews reads the fields it sets.
        ButterKnife.bind(this);
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化
     */
    private void afterViews() {
        getCustomActionBar().setTitle(getString(com.branoro.connect.R.string.appstore));
        getCustomActionBar().showBottomLine(true);
        // The adapter gets this activity as its argument and is kept in a field after it is handed
        // to the pager.
        mPagerAdapter = new AppPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager builds tabs from the adapter and keeps tab and page selection in
        // step. The next line then hides the tab strip's parent, so only the pager shows.
        mTabLayout.setupWithViewPager(mViewPager);
        ((View) mTabLayout.getParent()).setVisibility(View.GONE);
    }

    /**
     * 重写此方法，增加网络连接变化观察者
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Registers this activity with the singleton connection-change observer on each resume,
        // not just once at creation.
        ConnectionChangeReceiver.Observer.getInstance().attach(this);
        NBSAppInstrumentation.activityResumeEndIns();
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
    public void onStart() {
        // The state monitor is told before super.onStart and again before super.onStop, so the two
        // calls bracket the period the activity is started.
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
