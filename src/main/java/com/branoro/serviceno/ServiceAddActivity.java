/*
 * Lists service accounts page by page in a pull-to-refresh list, with a search header on top.
 * onCreate binds the views, then afterViews wires the header, item taps and pull gestures and
 * loads page 1. handleData fetches a page through the REST client, and refreshView replaces the
 * adapter rows for page 1 or appends them for later pages. The page field records the last page
 * loaded, and pulling from the end stays enabled only while the server reports a next page.
 * REFRESH and DELETE subscription events reload page 1; ADD closes the screen.
 */
package com.branoro.serviceno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.serviceno.adapter.ServiceListAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.SNRestObserver;
import com.branoro.serviceno.rest.ServicePage;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class ServiceAddActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    @BindView(com.branoro.wrap.R.layout.file_picker_phone_item)
    PullToRefreshListView pullToRefreshListView;
    @BindView(com.branoro.connect.R.layout.activity_message_view)
    View empty_layout;

    private ServiceListAdapter adapter;
    private LayoutInflater inflater;
    /**
     * The last page shown. It is written only after a successful, non-null response, so a failed
     * pull-up asks for the same next page again.
     */
    private int page = 1;
    private ServiceBean serviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS agent calls bracket each lifecycle method to time it; they play no part in the
        // screen's logic.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_serviceadd_pulltorefresh_listview);
        // The views must be bound before afterViews touches pullToRefreshListView and
        // empty_layout.
        ButterKnife.bind(this);
        init();
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void init() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new ServiceListAdapter(this);
        serviceBean = ServiceBean.getInstance();
    }

    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.service_add));
        View headView = inflater.inflate(R.layout.view_service_search, null);
        // Fixes the header row at 40dp, converted to pixels for the screen's density.
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(getBaseContext(), 40)));
        headView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    Intent serviceInfoIntent = new Intent();
                    // Opens search through an implicit action built from the package name. If
                    // startActivity throws, for example when no activity matches, the catch falls
                    // back to the explicit ServiceSearchActivity.
                    serviceInfoIntent.setAction(getApplicationContext().getPackageName() + ".SearchActivity");
                    serviceInfoIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    serviceInfoIntent.putExtra("requestCode", 10001);
                    serviceInfoIntent.putExtra("flag", 65537);
                    startActivity(serviceInfoIntent);
                } catch (Exception e) {
                    MLog.e(e);
                    startActivity(new Intent(ServiceAddActivity.this, ServiceSearchActivity.class));
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        final ListView refreshableView = pullToRefreshListView.getRefreshableView();
        // Once a header is added, the ListView wraps the adapter, so list positions count the
        // header row.
        refreshableView.addHeaderView(headView);
        refreshableView.setHeaderDividersEnabled(false);
        refreshableView.setFooterDividersEnabled(false);
        refreshableView.setAdapter(adapter);
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // parent.getAdapter() is the header-aware wrapper, so the position maps to the
                // right row. Header rows return null, and the check below skips them.
                ServiceInfo serviceInfo = (ServiceInfo) parent.getAdapter().getItem(position);
                if (serviceInfo != null) {
                    Intent intent = new Intent(ServiceAddActivity.this, ServiceDetailActivity.class);
                    intent.putExtra("sid", serviceInfo.getSid());
                    // Passes both the sid and the whole ServiceInfo to the detail screen.
                    intent.putExtra("serviceNo", serviceInfo);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }

        });
        // BOTH allows a pull-down reload and a pull-up load-more; handleData narrows this to
        // PULL_FROM_START once no next page exists.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1 without the loading indicator.
                handleData(1, false);
            }


            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the page after the last one loaded; for example, after page 3
                // it asks for page 4.
                handleData(page + 1, false);
            }

        });
        // Only this first load shows the loading indicator; later pulls rely on the list's own
        // refresh header.
        handleData(1, true);
    }
    void handleData(int _page, boolean needLoading) {
        // No request is made while the application has no last user id.
        if (TextUtils.isEmpty(application.getLastUid())) {
            return;
        }
        // The request subscribes on an io thread and passes through the Retry transformer, and its
        // results come back on the main thread. bindToLifecycle disposes it at the lifecycle event
        // that matches the one in which it was made.
        serviceBean.getSnRestClient().getServiceAll(_page)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (needLoading) {
                            showLoading();
                        }
                    }
                })
                .compose(new Retry<Result<ServicePage>>())
                .compose(ServiceAddActivity.this.<Result<ServicePage>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                }).subscribe(new SNRestObserver<Result<ServicePage>>() {
            public void onSuccess(Result<ServicePage> servicePageResult) throws Exception {
                // A missing payload only stops the refresh animation; page and rows stay as they
                // were.
                if ((servicePageResult.getData() == null)) {
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                // hasNextPage decides whether pulling from the end stays enabled.
                if (servicePageResult.getData().isHasNextPage()) {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    // For page 1 the spinner is stopped later, in refreshView.
                    if (_page != 1) {
                        pullToRefreshListView.onRefreshComplete(false);
                    }
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                List<ServiceInfo> data = servicePageResult.getData().getList();
                // Page 1 replaces the rows and any later page appends; for example, _page 4 gives
                // isLoadMore true.
                refreshView(data, _page == 1 ? false : true);
                // Recorded only after the rows have been handed to refreshView.
                page = _page;
            }
            @Override
            public void onFailed(Throwable e) {
                // Errors are logged and the spinner stopped, and page keeps its previous value.
                MLog.e(e);
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    void refreshView(final Collection<ServiceInfo> lists, final boolean isLoadMore) {
        // Observable.empty() completes at once, so doOnTerminate performs the update on the main
        // thread. bindUntilEvent(DESTROY) drops the update if the activity is destroyed before it
        // runs.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        pullToRefreshListView.onRefreshComplete();
                        // A null or empty list leaves the adapter and the empty view untouched and
                        // only shows the no-more toast, even when page 1 comes back empty.
                        if (lists != null && !lists.isEmpty()) {
                            if (!isLoadMore) {
                                adapter.setData(lists);
                            } else {
                                adapter.addData(lists);
                            }
                            adapter.notifyDataSetChanged();
                            // The empty view follows the adapter's count after the change.
                            if (adapter.getCount() <= 0) {
                                empty_layout.setVisibility(View.VISIBLE);
                            } else {
                                empty_layout.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(context, R.string.no_more, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSubscribeChangeEvent event) {
        // REFRESH and DELETE both reload page 1 without the loading indicator; ADD closes this
        // screen; any other action is ignored.
        switch (event.getAction()) {
            case REFRESH:
            case DELETE:
                handleData(1, false);
                break;
            case ADD:
                this.finish();
                break;
        }
    }
    /**
     * These overrides only wrap the super calls with NBS begin and end markers.
     */
    @Override
    public boolean onKeyDown(final int i, final KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i,this.getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
