/*
 * Shows the current user's received red envelopes for a chosen year: a list header with the
 * received count, best-luck count and total amount, above a paged list of envelopes. onCreate sets
 * up shared helpers, and afterViews builds the header, list and listeners, then calls
 * getRedEnvelopeStatisticalByReceivedId. That method's response reloads the list from page 1
 * through handleData(true) and fills the header through refreshView, while a pull-up loads the
 * next page through handleData(false). For every request, LMBean.createTreeMap builds the field
 * map on an io thread, the REST call also runs on io, and the results arrive on the main thread.
 * The fields pageIndex, isLoading, isEnd and curYearStr are shared state between these callbacks.
 */
package com.branoro.luckymoney.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.StatusBarUtil;
import com.branoro.commonui.util.StringUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.adapter.ReceivedListAdapter;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.model.LMData;
import com.branoro.luckymoney.model.LMGetRedEnvelopeByReceivedIdInfo;
import com.branoro.luckymoney.model.LMGetStatisticalByReceivedIdInfo;
import com.branoro.luckymoney.rest.request.GetRedEnvelopeByReceivedIdRequest;
import com.branoro.luckymoney.rest.request.StatisticalByReceivedIdRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@NBSInstrumented
public class ReceivedActivity extends BaseActivity {

    private static String TAG = "ReceivedActivity";
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.empty_layout)
    View empty_layout;
    @BindView(R.id.pullToRefreshListView)
    PullToRefreshListView pullToRefreshListView;

    @BindString(R.string.lm_received_luckymoney)
    String lm_received_luckymoney;
    /**
     * Format string used for the year label only after a year is picked in the dialog; the first
     * display shows the bare year.
     */
    @BindString(R.string.lm_spread_year)
    String lm_spread_year;
    /**
     * These header views come from the header inflated in afterViews, not from ButterKnife,
     * because the header is not part of the content view.
     */
    TextView lm_received_year;
    TextView lm_received_name;
    TextView lm_received_money_sum;
    TextView lm_received_luckymoney_number;
    TextView lm_received_bestlucky_number;
    LayoutInflater inflate;
    ListView lm_received_list;
    ReceivedListAdapter adapter;
    CommonApplication application;
    LMBean lmBean;
    /**
     * The two selectable years: if the current year is N, this holds {N-1, N}.
     */
    String[] curYear;
    /**
     * Year sent in both requests; it starts as curYear[1], the current year.
     */
    String curYearStr;
    /**
     * hasNextPage from the last successful page response.
     */
    boolean loadMore;
    /**
     * True from the start of handleData until its response is processed; onPullUpToRefresh refuses
     * to start another load while it is set.
     */
    boolean isLoading;
    /**
     * Set to !hasNextPage on each successful page; once true, pull-ups only close the indicator.
     */
    boolean isEnd;

    /**
     * One-based number of the next page to request; it advances only when the server reports
     * another page.
     */
    int pageIndex = 1;
    int pageSize = 10;

    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.view_common_pulltorefresh_listview);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.lm_redee), 0);
        inflate = LayoutInflater.from(this);
        // Assumes the application object is a CommonApplication, otherwise this cast throws
        // ClassCastException.
        application = (CommonApplication) getApplicationContext();
        lmBean = LMBean.getInstance(this);
        // Must run after inflate, application and lmBean are set, because afterViews uses all
        // three.
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void afterViews() {
        getCustomActionBar().setTitle(lm_received_luckymoney);
        int this_year = Calendar.getInstance().get(Calendar.YEAR);
        curYear = new String[]{String.valueOf(this_year - 1), String.valueOf(this_year)};
        // Index 1 selects the current year, so the first load shows this year's data.
        curYearStr = curYear[1];
        lm_received_list = pullToRefreshListView.getRefreshableView();
        View header = inflate.inflate(R.layout.view_lm_received_head, null);
        lm_received_year = header.findViewById(R.id.lm_received_year);
        lm_received_year.setText(curYearStr);
        lm_received_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Hides any loading indicator before the year dialog opens.
                hideLoading();
                AlertDialog.Builder chdLG = new AlertDialog.Builder(activity);
                chdLG.setTitle(R.string.lm_select_year);
                chdLG.setItems(curYear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing the already selected year does nothing; a different year
                        // updates the label and reloads the statistics, which in turn reloads the
                        // list.
                        if (!curYearStr.equals(curYear[which])) {
                            lm_received_year.setText(String.format(lm_spread_year, curYear[which]));
                            curYearStr = curYear[which];
                            // 加载当前数据
                            getRedEnvelopeStatisticalByReceivedId();
                        }
                    }
                });
                chdLG.create().show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        UserInfo user = application.getMcUser();
        lm_received_name = header.findViewById(R.id.lm_received_name);
        lm_received_money_sum = header.findViewById(R.id.lm_received_money_sum);
        lm_received_luckymoney_number = header.findViewById(R.id.lm_received_luckymoney_number);
        lm_received_bestlucky_number = header.findViewById(R.id.lm_received_bestlucky_number);
        application.loadHeadImage((ImageView) header.findViewById(R.id.lm_received_who), user.getUid(), "");
        // The label is the user's nickname followed by a fixed suffix.
        lm_received_name.setText(application.getNickName(user.getUid()) + "共收到");

        adapter = new ReceivedListAdapter(this);
        // The header is added before setAdapter, and with no data object, so getItemAtPosition
        // returns null for it and the click handler's null check ignores taps on it.
        lm_received_list.addHeaderView(header);
        lm_received_list.setAdapter(adapter);
        // 调整margin
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The negative top margin, together with the -2 px padding below, pulls the list up
        // slightly by a pixel amount that ScreenUtil.dip2px computes from 2.0.
        layoutParams.setMargins(0, -ScreenUtil.dip2px(this, 2.0F), 0, 0);
        pullToRefreshListView.setLayoutParams(layoutParams);

        pullToRefreshListView.setBackgroundResource(R.color.white);
        // 设置刷新模式
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        pullToRefreshListView.setPadding(0, -2, 0, 0);
        // 监听刷新动作
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                if (isEnd || isLoading) {
                    // onRefreshComplete is still needed here, or the pull indicator would stay
                    // open when no load starts.
                    pullToRefreshListView.onRefreshComplete();
                } else {
                    handleData(false);
                }
            }
        });
        // 监听条目点击动作
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                LMData data = (LMData) adapter.getItemAtPosition(position);
                if (data != null) {
                    Intent intent = new Intent(ReceivedActivity.this, ShowActivity.class);
                    intent.putExtra("rid", data.getRid());
                    startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading runs while the list is idle or being dragged, and is paused in any
                // other state, such as a fling.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        application.glideResume();
                        break;
                    default:
                        application.glidePause();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The initial load: the statistics response triggers the first list page.
        getRedEnvelopeStatisticalByReceivedId();
    }

    /**
     * Passing clear=true resets to page 1 and empties the adapter before the request. isLoading
     * blocks a second pull-up load until the response arrives.
     */
    void handleData(final boolean clear) {
        // Set first so that any pull-up during this request is rejected.
        isLoading = true;
        if (clear) {
            pageIndex = 1;
            // The adapter is emptied right away, so the list stays blank until the new page
            // arrives.
            adapter.clearData();
        }
        final GetRedEnvelopeByReceivedIdRequest request = new GetRedEnvelopeByReceivedIdRequest();
        request.setJid(application.getMcUser().getUid());
        request.setYear(curYearStr);
        request.setPageIndex(String.valueOf(pageIndex));
        request.setPageSize(String.valueOf(pageSize));
        // Building the field map runs on an io thread; the REST call then starts from the
        // main-thread Consumer with the finished map.
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return lmBean.createTreeMap(request);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> fields) throws Exception {
                        lmBean.getRestClient().getRedEnvelopeByReceivedId(fields).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<LMGetRedEnvelopeByReceivedIdInfo>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(LMGetRedEnvelopeByReceivedIdInfo rsp) {
                                        // Also closes the indicator opened by
                                        // getRedEnvelopeStatisticalByReceivedId before it called
                                        // handleData(true).
                                        hideLoading();
                                        if (rsp != null && rsp.isSuccess()) {
                                            // Example: page 1 with hasNextPage=true moves
                                            // pageIndex to 2 for the next pull-up; with false,
                                            // pageIndex stays and isEnd becomes true.
                                            loadMore = rsp.getData().isHasNextPage();
                                            if (loadMore) {
                                                pageIndex++;
                                            }
                                            isEnd = !loadMore;
                                            // refreshList clears isLoading and closes the refresh
                                            // indicator.
                                            refreshList(rsp.getData().getList());
                                        } else {
                                            // A failed response leaves pageIndex and isEnd
                                            // unchanged, so the next pull-up asks for the same
                                            // page again.
                                            isLoading = false;
                                            pullToRefreshListView.onRefreshComplete();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On a failed response isLoading is cleared and the
                                        // indicator closed, so a later pull-up can load again.
                                        hideLoading();
                                        isLoading = false;
                                        pullToRefreshListView.onRefreshComplete();
                                        // String.valueOf turns a null message into the text "null"
                                        // instead of throwing.
                                        Log.e("MLog", String.valueOf(e.getMessage()));
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }
                });
    }

    /**
     * Appends rather than replaces; the list is only replaced through the clear done by
     * handleData(true).
     */
    void refreshList(List<LMData> data) {
        isLoading = false;
        adapter.addData(data);
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    void getRedEnvelopeStatisticalByReceivedId() {
        // The indicator shown here is hidden either by the page response in handleData or by
        // onError below.
        showLoading();
        final StatisticalByReceivedIdRequest request = new StatisticalByReceivedIdRequest();
        request.setJid(application.getMcUser().getUid());
        request.setYear(curYearStr);
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return lmBean.createTreeMap(request);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> fields) throws Exception {
                        lmBean.getRestClient().getRedEnvelopeStatisticalByReceivedId(fields).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<LMGetStatisticalByReceivedIdInfo>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(LMGetStatisticalByReceivedIdInfo rsp) {
                                        // The list reloads from page 1 on any statistics response,
                                        // successful or not; only an error skips the reload.
                                        handleData(true);
                                        // A failed response leaves the header numbers as they
                                        // were.
                                        if (rsp != null && rsp.isSuccess()) {
                                            refreshView(rsp.getData());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e("MLog", String.valueOf(e.getMessage()));
                                        hideLoading();
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }
                });
    }

    /**
     * Null data resets all three header values to zero, and the total goes through the same
     * decimal formatting.
     */
    void refreshView(LMGetStatisticalByReceivedIdInfo.Data data) {
        if (data != null) {
            lm_received_luckymoney_number.setText(String.valueOf(data.getQuantity()));
            lm_received_bestlucky_number.setText(String.valueOf(data.getBestLuckQuantity()));
            lm_received_money_sum.setText(StringUtil.formatDecimal(data.getTotalAmount()));
        } else {
            lm_received_luckymoney_number.setText(String.valueOf(0));
            lm_received_bestlucky_number.setText(String.valueOf(0));
            lm_received_money_sum.setText(StringUtil.formatDecimal(0.0));
        }
        // Closes any pull indicator that is still open after the header is filled.
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * This key hook and the lifecycle overrides below only wrap super calls with tracing begin/end
     * or state calls.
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
