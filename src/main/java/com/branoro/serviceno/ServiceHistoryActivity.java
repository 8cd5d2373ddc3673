/*
 * Shows a service account's message history as a paged list that loads more when pulled at its
 * end. onCreate binds the views, reads the service id from the intent, then sets up the list and
 * starts two loads. handleData fills the title from the local database and then from the server,
 * saving the server copy back to the database. fetchHistory requests pages, and onServiceHistory
 * and refreshMessage add them to the adapter. The fields pageNo, pageNoTemp, isLoadMore and
 * lastPageResult carry paging state between the pull listener and the asynchronous page results,
 * all read and written on the main thread.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.widget.watermark.WaterMarkDrawable;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.map.sdk.util.pinyin.PinyinFormat;
import com.branoro.map.sdk.util.pinyin.PinyinHelper;
import com.branoro.serviceno.adapter.ServiceMessageListAdapter;
import com.branoro.serviceno.bean.SNToastBean;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.info.ServiceHistoryPage;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.rest.SNRestObserver;
import com.branoro.serviceno.util.DeviceInfoUtil;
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
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.List;

/**
 * Shows the paged message history of a service account.
 */
@NBSInstrumented
public class ServiceHistoryActivity extends BaseActivity {
    /**
     * Intent extra key for the service id. injectExtras reads it as a Serializable Integer, and
     * ServiceSearchActivity uses the same key when it opens a service.
     */
    public static final String SID_EXTRA = "sid";
    public NBSTraceUnit _nbs_trace;
    /**
     * Service id from the intent, or null when the extra is absent. Both handleData and
     * fetchHistory use it to pick the service.
     */
    private Integer sid;
    @BindView(R.id.empty_layout)
    View empty_layout;
    @BindView(R.id.pullToRefreshListView)
    public PullToRefreshRecyclerView pullToRefreshListView;
    private ServiceMessageListAdapter adapter;
    /**
     * Latest known service details. The database lookup sets it, and so does the server response,
     * so whichever arrives last is what refreshView hands to the adapter.
     */
    private ServiceInfo curSubscribeInfo;
    /**
     * Tells refreshMessage whether the pending page should be appended (true) or should replace
     * the list (false).
     */
    private boolean isLoadMore;
    /**
     * Handle returned by regLinkBean. It must be passed back to unRegLinkBean in onDestroy.
     */
    private Object linkBeanHandler;
    /**
     * Most recent page response, or null before the first one arrives. Its isLastPage flag stops
     * further pull-to-load requests.
     */
    private Result<ServiceHistoryPage> lastPageResult;
    /**
     * Last page that loaded successfully. It only advances in onServiceHistory, after a result
     * with data.
     */
    private int pageNo = 1;
    /**
     * Page currently being requested. It is copied into pageNo only when that request succeeds, so
     * a failed request leaves pageNo unchanged.
     */
    private int pageNoTemp = 1;
    @BindView(R.id.service_history_content)
    FrameLayout service_history_content;
    private ServiceBean serviceBean;


    @Override
    protected void onCreate(Bundle bundle) {
        // setContentView must come before ButterKnife.bind, and bind before afterViews, which uses
        // the bound views, the adapter and the sid set up by init.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_service_history);
        ButterKnife.bind(this);
        init();
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void init() {
        adapter = new ServiceMessageListAdapter(this);
        serviceBean = ServiceBean.getInstance();
        // sid must be known before afterViews starts the data and history loads.
        injectExtras();
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads sid whenever a new intent is set, so the field follows the latest intent. Loads
        // already started keep the id they were given.
        injectExtras();
    }

    private void injectExtras() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without the key, sid keeps its previous value and is not reset to null.
            if (bundle.containsKey(SID_EXTRA)) {
                sid = (Integer) bundle.getSerializable(SID_EXTRA);
            }
        }
    }

    private void afterViews() {
        getCustomActionBar().setTitle(R.string.history_msg);
        getCustomActionBar().showBottomLine(false);
        // The returned handle is kept so that onDestroy can unregister with it.
        linkBeanHandler = ((CommonApplication) getApplication()).regLinkBean(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this){
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = pullToRefreshListView.getRefreshableView();
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.isHistory=true;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image requests are paused while the list is dragged or flinging and resumed once
                // scrolling stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(CommonApplication.getAppContext()).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // If resuming throws any Error, the image memory cache is cleared and the
                        // error logged, so the scroll callback does not crash the screen.
                        try {
                           Glide.with(CommonApplication.getAppContext()).resumeRequests();
                        }catch (Error e){
                            Glide.get(CommonApplication.getAppContext()).clearMemory();
                            e.printStackTrace();
                            MLog.e("Glide.get(ServiceHistoryActivity.this).clearMemory();-----------------");
                        }
                        break;
                }
            }
        });
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        // Only pulling past the end of the list triggers onRefresh, which loads the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Loads the next page unless the last response says it was the last page. Before
                // any response, lastPageResult is null, so the pull still loads. Example: with
                // pageNo 1, a pull requests page 2 as pageNoTemp. Otherwise the spinner is simply
                // stopped.
                if (lastPageResult == null || lastPageResult.getData() == null || !lastPageResult.getData().isLastPage()) {
                    pageNoTemp = pageNo + 1;
                    handleMessage(true, pageNoTemp);
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        });

        // Initial load of page 1 with isLoadMore false, so the list is replaced. pageNoTemp is
        // still 1, so success leaves pageNo at 1.
        handleData();
        handleMessage(false, 1);

        // A watermark is drawn over the content only when three things hold: the resource flag is
        // on, the shared watermark map holds true for this sid, and the device watermark text is
        // non-empty. Any exception here is printed and the history still shows.
        if (getResources().getBoolean(R.bool.service_history_show_water_mark)) {
            try {
                Boolean isWaterMark = serviceBean.getWaterMarkMap().get(sid);
                if (isWaterMark != null) {
                    if (isWaterMark) {
                        String waterMark = DeviceInfoUtil.getWaterMark();
                        if (!TextUtils.isEmpty(waterMark)) {
                            WaterMarkDrawable drawable = new WaterMarkDrawable(waterMark + "");
                            service_history_content.setForeground(drawable);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Releases the handle obtained in afterViews before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        ((CommonApplication) getApplication()).unRegLinkBean(linkBeanHandler);
        super.onDestroy();
    }

    /**
     * Loads the service from the database, then refreshes it from the server.
     */
    private void handleData() {
        (sid == null ? Observable.<Integer>empty() : Observable.just(sid))
                .observeOn(Schedulers.io())
                .compose(this.<Integer>bindToLifecycle())
                .map(new Function<Integer, ServiceInfo>() {
                    @Override
                    public ServiceInfo apply(Integer integer) throws Exception {
                        // Runs on the io scheduler. A null sid produces an empty stream, so no
                        // query is made and refreshView is not called on this path.
                        curSubscribeInfo = new ServiceDao(ServiceHistoryActivity.this).queryForSid(sid);
                        return curSubscribeInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServiceInfo>() {
                    @Override
                    public void accept(ServiceInfo subscribeInfo) throws Exception {
                        refreshView(subscribeInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });

        // Runs alongside the database lookup. The server copy, when present, updates the database
        // row and then the title.
        ServiceBean.getInstance().getSnRestClient()
                .getServiceById(sid + "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(new Retry<Result<ServiceInfo>>())
                .map(new Function<Result<ServiceInfo>, Result<ServiceInfo>>() {
                    @Override
                    public Result<ServiceInfo> apply(Result<ServiceInfo> subscribeInfoResult) throws Exception {
                        if (subscribeInfoResult.getData() != null) {
                            ServiceInfo subscribeInfo = subscribeInfoResult.getData();
                            // Stores the title as uppercase pinyin without tones in the letter
                            // field before saving.
                            subscribeInfo.setLetter(PinyinHelper.convertToPinyinString(subscribeInfo.getTitle(), "", PinyinFormat.WITHOUT_TONE).toUpperCase());
                            try {
                                // A failed database update is only printed, so the screen still
                                // shows the server data.
                                new ServiceDao(CommonApplication.getAppContext()).getDao().update(subscribeInfo);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        return subscribeInfoResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<ServiceInfo>>() {
                    @Override
                    public void onSuccess(Result<ServiceInfo> subscribeInfoResult) throws Exception {
                        ServiceInfo subscribeInfo = subscribeInfoResult.getData();
                        curSubscribeInfo = subscribeInfo;
                        refreshView(curSubscribeInfo);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // If the service cannot be loaded from the server, the error message is
                        // shown and the screen closes.
                        SNToastBean.getInstance(ServiceHistoryActivity.this).showToast(throwable.getMessage());
                        finish();
                    }
                });

    }


    /**
     * fetch messages from server ;
     */
    private void handleMessage(boolean isLoadMore, final int next) {
        // isLoadMore is stored for onServiceHistory, which reads it when the page arrives on the
        // main thread.
        fetchHistory(sid, next);
        this.isLoadMore = isLoadMore;
    }

    public void fetchHistory(Integer sid, int pageNo) {
        // A null or zero id sends no request at all.
        if (sid == null || sid == 0) {
            return;
        }
        serviceBean.getSnRestClient()
                .getHistory(sid + "", pageNo)
                .subscribeOn(Schedulers.io())
                .compose(this.<Result<ServiceHistoryPage>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new Retry<Result<ServiceHistoryPage>>())
                .subscribe(new SNRestObserver<Result<ServiceHistoryPage>>() {

                    @Override
                    public void onSuccess(Result<ServiceHistoryPage> subscribeMessageResult) throws Exception {
                        onServiceHistory(subscribeMessageResult);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // Stops the spinner. Because pageNo is unchanged, the next pull asks for
                        // the same page again.
                        pullToRefreshListView.onRefreshComplete();
                        SNToastBean.getInstance(ServiceHistoryActivity.this).showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Example: page 2 arrives with three pushes. pageNo becomes 2, and the pushes are appended
     * when isLoadMore is true. If getData() is null, the exception is logged, pageNo stays the
     * same, nothing is added and the "no more" toast appears.
     */
    public void onServiceHistory(Result<ServiceHistoryPage> subscribeMessageResult) {
        List<ServicePushInfo> servicePushInfos = null;
        try {
            lastPageResult = subscribeMessageResult;
            servicePushInfos = lastPageResult.getData().getList();
            pageNo = pageNoTemp;
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            if (lastPageResult != null && servicePushInfos != null) {
                refreshMessage(servicePushInfos, isLoadMore);
            }
            // A null or empty page shows the "no more" toast. An empty page still goes through
            // refreshMessage first.
            if (servicePushInfos == null || servicePushInfos.isEmpty()) {
                Toast.makeText(context, R.string.no_more, Toast.LENGTH_SHORT).show();
            }
        }


    }


    private void refreshView(final ServiceInfo info) {
        // The empty stream completes on the main thread, and doOnTerminate runs the title and
        // adapter update at that point. A null info changes nothing.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                if (info != null) {
                    getCustomActionBar().setTitle(info.getTitle());
                    adapter.setCurSubscribeInfo(curSubscribeInfo);
                }
            }
        }).subscribe();
    }

    private void refreshMessage(final List<ServicePushInfo> messages, final boolean isLoadMore) {
        // Same deferred main-thread pattern as refreshView. The spinner is stopped before anything
        // else, even when messages is null.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                pullToRefreshListView.onRefreshComplete();
                if (messages == null) {
                    return;
                }

                // link every message back to the push it belongs to
                for (ServicePushInfo servicePushInfo : messages) {
                    // Each message gets its own new ServicePushInfo that carries only the parent
                    // push id. The message does not point back to the full parent object.
                    List<ServiceMessageInfo> msgInfos = servicePushInfo.getMsgList();
                    for (ServiceMessageInfo msgInfo : msgInfos) {
                        ServicePushInfo pushInfo = new ServicePushInfo();
                        pushInfo.setPushId(servicePushInfo.getPushId());
                        msgInfo.setServicePush(pushInfo);
                    }
                }

                // An empty page leaves the list untouched. A non-empty first page clears the list
                // first, while a load-more page is appended.
                if (!messages.isEmpty()) {
                    if (!isLoadMore) {
                        adapter.clear();
                    }
                    adapter.addAll(messages);
                }
                // The empty layout reflects the whole adapter, not just the latest page.
                if (adapter.getItemCount() <= 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
            }
        }).subscribe();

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
