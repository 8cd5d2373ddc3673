/*
 * Shows the details of one red envelope, picked by the "rid" intent extra, as a list header
 * (sender, greeting, the current user's share, status) above a paged list of recipient entries.
 * onCreate reads the extras and calls afterViews, which builds the header, sets up pull-up paging
 * and scroll listeners, and then calls handleData(true). Each handleData call signs a request map
 * through lmBean, fetches one page, and hands the result to refreshUi on the main thread. Activity
 * results start a "send again" request (code 100) or save a message (REQUEST_MESSAGE) for the row
 * recorded by showSendMessage. The isLoading and isEnd flags are shared between paging and
 * refreshUi.
 */
package com.branoro.luckymoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.StatusBarUtil;
import com.branoro.commonui.util.StringUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.R2;
import com.branoro.luckymoney.adapter.ShowListAdapter;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.model.LMBase;
import com.branoro.luckymoney.model.LMData;
import com.branoro.luckymoney.model.LMRedEnvelopeInfo;
import com.branoro.luckymoney.model.LMSendAgainInfo;
import com.branoro.luckymoney.model.RedEnvelopeDtlsList;
import com.branoro.luckymoney.rest.request.GetRedEnvelopeRequest;
import com.branoro.luckymoney.rest.request.SaveMessageRequest;
import com.branoro.luckymoney.rest.request.SendRedEnvelopeRequest;
import com.branoro.luckymoney.type.LMType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@NBSInstrumented
public class ShowActivity extends BaseActivity {

    public final static String TAG = "ShowActivity";
    /**
     * Tracing unit for the networkbench instrumentation; nothing in this class assigns or reads
     * it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * These views and strings are filled by ButterKnife.bind in onCreate, so they are null until
     * that call has run.
     */
    @BindView(R2.layout.fragment_sticker)
    View show_layout;
    @BindView(R2.layout.layout_dialog_edit)
    TextView title_tv;
    @BindView(R2.layout.layout_basepickerview)
    RelativeLayout title_layout;
    @BindString(R2.string.lm_luckymoney_detail)
    String lm_luckymoney_detail;
    @BindString(R2.string.lm_whose_directional_luckymoney)
    String lm_whose_directional_luckymoney;
    @BindString(R2.string.lm_show_direct_members)
    String lm_show_direct_members;
    @BindString(R2.string.lm_whose_luckymoney)
    String lm_whose_luckymoney;
    @BindString(R2.string.lm_luckymoney)
    String lm_luckymoney;
    @BindString(R2.string.lm_already_got)
    String lm_already_got;

    /**
     * Header views are not bound by ButterKnife because they live in view_lm_show_header, which
     * afterViews inflates and looks up by hand; they stay null until then.
     */
    TextView lm_show_dir_names;
    TextView lm_show_name;
    TextView lm_show_mySplitAmount;
    TextView lm_show_status;
    TextView lm_show_sorry;
    TextView lm_show_tochange;
    TextView lm_show_greeting;
    /**
     * Footer button that refreshUi shows only when the "send again" conditions hold.
     */
    @BindView(R2.layout.bd_ocr_take_picture)
    TextView lm_show_footerbt;
    ImageView lm_show_who;
    ImageView lm_show_type;

    @BindView(R2.layout.fragment_chat_record_file)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R2.layout.activity_lm_introduction)
    View empty_layout;
    /**
     * Envelope id from the intent, 0 when the extra is missing; every request sent from this
     * screen carries it as a string.
     */
    int rid;
    /**
     * Sender name passed in by the caller; when it is empty, refreshUi loads the name through
     * loadProfile instead of formatting it directly.
     */
    private String fName;

    LMBean lmBean;
    /**
     * Envelope data from the last successful page, replaced on each one; while it is null,
     * refreshUi and handleChat return early.
     */
    LMData curLmData;

    /**
     * One-based page to request next; handleData resets it to 1 on refresh, and it is incremented
     * only when the server reports a further page.
     */
    int pageIndex = 1;
    int pageSize = 10;
    ListView listView;
    /**
     * loadMore mirrors hasNextPage and isEnd is its inverse; isLoading is set when a request
     * starts and cleared in refreshUi or onError, so only one page load runs at a time.
     */
    boolean loadMore;
    boolean isEnd;
    boolean isLoading;

    ShowListAdapter adapter;
    LayoutInflater inflate;

    /**
     * Request code for SendMessageActivity; the contact chooser uses the literal 100 instead.
     */
    public final static int REQUEST_MESSAGE = 200;
    /**
     * List position saved by showSendMessage and read back by refreshMessage once the message
     * result arrives.
     */
    int messagePostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Assigned before super.onCreate, so the value is already set when the base class's
        // onCreate runs.
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_show);
        // Binding must come before afterViews, which uses title_tv, pullToRefreshListView and the
        // bound strings.
        ButterKnife.bind(this);
        // Any exception thrown during setup, afterViews included, is caught here and printed, so
        // the screen opens without data instead of crashing.
        try {
            StatusBarUtil.setColor(ShowActivity.this, getResources().getColor(R.color.lm_redee), 0);
            this.inflate = LayoutInflater.from(this);
            rid = getIntent().getIntExtra("rid", 0);
            fName = getIntent().getStringExtra("fName");
            lmBean = LMBean.getInstance(this);

            afterViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void afterViews() {
        title_tv.setText(lm_luckymoney_detail);
        empty_layout.setVisibility(View.GONE);
        // The header is inflated without a parent and added to the list, so it takes list position
        // 0 above the adapter rows.
        View view = inflate.inflate(R.layout.view_lm_show_header, null);
        lm_show_dir_names = (TextView) view.findViewById(R.id.lm_show_dir_names);
        lm_show_who = (ImageView) view.findViewById(R.id.lm_show_who);
        lm_show_name = (TextView) view.findViewById(R.id.lm_show_name);
        lm_show_greeting = (TextView) view.findViewById(R.id.lm_show_greeting);
        lm_show_mySplitAmount = (TextView) view.findViewById(R.id.lm_show_mySplitAmount);
        lm_show_status = (TextView) view.findViewById(R.id.lm_show_status);
        lm_show_type = (ImageView) view.findViewById(R.id.lm_show_type);
        lm_show_sorry = (TextView) view.findViewById(R.id.lm_show_sorry);
        lm_show_tochange = (TextView) view.findViewById(R.id.lm_show_tochange);
        // Opens the wallet; refreshUi makes this link visible only when the current user's share
        // is above zero.
        lm_show_tochange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LMBean.getInstance(context).openWallet();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        listView.addHeaderView(view);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        adapter = new ShowListAdapter(this);
        // Only the pull-up gesture is enabled, which is why onPullDownToRefresh is left empty;
        // pulling up loads the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull while a load is running or after the last page finishes the gesture at
                // once instead of starting another request.
                if (!isEnd && !isLoading) {
                    handleData(false);
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        });

        // h is the scroll distance over which the title bar fades in (50dp); itemH is the row
        // height (60dp) assumed when estimating the scroll offset.
        final int h = ScreenUtil.dip2px(context, 50);
        final int itemH = ScreenUtil.dip2px(context, 60);
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With h = 100px, a scroll of y = 30 gives scale 0.3 and alpha 76; from y = 100
                // on, the bar is fully opaque in the same red (238, 95, 80).
                int y = getScrollY(itemH);
                int argb;
                if (y <= 0) {
                    argb = 0;
                } else if (y > 0 && y < h) {
                    float scale = (float) y / h;
                    argb = (int) (scale * 255);
                } else {
                    argb = 255;
                }
                title_layout.setBackgroundColor(Color.argb(argb, 238, 95, 80));
            }
        });

        // Image loading resumes while the list is idle or being dragged by the finger and pauses
        // for every other state, such as a fling.
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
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
        // The first load runs as a refresh, so it starts at page 1, clears the adapter and shows
        // the loading indicator.
        handleData(true);
    }


    /**
     * Estimates the list's scroll offset as the first visible position times itemHeight, minus the
     * first child's top. For position 2, itemHeight 120 and top -30, the result is 240 + 30 = 270.
     * With no child views yet, it returns 0.
     */
    public int getScrollY(int itemHeight) {
        ListView lv = pullToRefreshListView.getRefreshableView();
        View firstV = lv.getChildAt(0);
        if (firstV == null) {
            return 0;
        }
        return lv.getFirstVisiblePosition() * itemHeight - firstV.getTop();
    }

    @OnClick({R2.id.left_iv})
    void clickBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // Missing extras become empty strings; the "jids" array is joined with commas
                // before being passed on.
                String jid = data.hasExtra("jid") ? data.getStringExtra("jid") : "";
                String jids = data.hasExtra("jids") ? StringUtil.listToString(data.getStringArrayExtra("jids"), ',') : "";
                handleAgain(jid, jids);
            } else if (requestCode == REQUEST_MESSAGE) {
                // A message result is acted on only when it carries a "message" extra.
                if (data.hasExtra("message")) {
                    handleSendMessage(data.getStringExtra("message"));
                }
            }

        }
    }

    /**
     * Sends the envelope again to the chosen receivers. The request map is signed by lmBean on an
     * io thread and then posted through sendRedEnvelope. On success, the new send-record id goes
     * to handleChat. The comma-joined id list is set only when it is non-empty.
     */
    void handleAgain(final String jid, final String jids) {
        final SendRedEnvelopeRequest request = new SendRedEnvelopeRequest();
        request.setRid(String.valueOf(rid));
        request.setReceived_id(jid);
        if (!TextUtils.isEmpty(jids)) {
            request.setReceived_ids(jids);
        }
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return lmBean.createTreeMap(request);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> stringStringMap) throws Exception {
                lmBean.getRestClient().sendRedEnvelope(stringStringMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LMSendAgainInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LMSendAgainInfo o) {
                        if (o != null && o.isSuccess()) {
                            handleChat(jid, o.getData().getSendRecordId());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are only logged here; the user sees no message.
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
     * Does nothing until envelope data has loaded. Builds a map with action type "2" and the new
     * send-record id; every other value comes from curLmData, not from the jid argument.
     */
    void handleChat(String jid, int sendRecordId) {
        if (curLmData == null) {
            return;
        }
        final HashMap<String, String> map = new HashMap();
        map.put("actionType", "2");
        map.put("jid", String.valueOf(curLmData.getJid()));
        map.put("rid", String.valueOf(curLmData.getRid()));
        map.put("type", String.valueOf(curLmData.getType()));
        map.put("message", curLmData.getMessage());
        map.put("sendRecordId", String.valueOf(sendRecordId));
    }

    void handleData(boolean isRefresh) {
        // Set first, so a pull-up that arrives while this request runs is turned away by the
        // refresh listener.
        isLoading = true;
        // A refresh starts over: back to page 1, adapter emptied, and the loading view shown.
        // Later pages append to the existing rows.
        if (isRefresh) {
            pageIndex = 1;
            adapter.clearData();
            showLoading();
        }
        final GetRedEnvelopeRequest request = new GetRedEnvelopeRequest();
        request.setRid(String.valueOf(rid));
        request.setDtlPageIndex(String.valueOf(pageIndex));
        request.setDtlPageSize(String.valueOf(pageSize));
        request.setJid(application.getMcUser().getUid());

        // Signs the request on an io thread, then concatMap chains it into getRedEnvelope, so the
        // fetch starts only after the map exists.
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return lmBean.createTreeMap(request);
            }
        }).subscribeOn(Schedulers.io()).concatMap(new Function<Map<String, String>, ObservableSource<LMRedEnvelopeInfo>>() {
            @Override
            public ObservableSource<LMRedEnvelopeInfo> apply(Map<String, String> stringStringMap) throws Exception {
                return lmBean.getRestClient().getRedEnvelope(stringStringMap);
            }
        }).doOnNext(new Consumer<LMRedEnvelopeInfo>() {
            @Override
            public void accept(LMRedEnvelopeInfo o) throws Exception {
                // Still on the background thread, the sendee ids are preloaded before the result
                // reaches the main thread. As a result, application.getNickName in refreshUi can
                // find them.
                if (o != null && o.isSuccess() && !TextUtils.isEmpty(o.getData().getSendee())) {
                    String[] jids = o.getData().getSendee().split(",");
                    if (jids != null && jids.length > 0) {
                        Observable<Object> loadUserObservable = application.preLoadUsers(jids);
                        if (loadUserObservable != null) {
                            // blockingSubscribe holds this thread until preloading ends; a preload
                            // error is ignored and the envelope result still goes downstream.
                            loadUserObservable.compose(bindToLifecycle()).blockingSubscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Object o) {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                        }
                    }
                }
            }
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LMRedEnvelopeInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LMRedEnvelopeInfo o) {
                hideLoading();
                if (o != null && o.isSuccess()) {
                    curLmData = o.getData();
                    // If page 1 reports hasNextPage, pageIndex becomes 2 and isEnd stays false, so
                    // the next pull-up requests page 2; otherwise isEnd blocks further loads.
                    loadMore = curLmData.getRedEnvelopeDtls().isHasNextPage();
                    if (loadMore) {
                        pageIndex++;
                    }
                    isEnd = !loadMore;
                }
                // Runs even for an unsuccessful response, because refreshUi is what clears
                // isLoading and ends the pull gesture.
                refreshUi();
            }

            @Override
            public void onError(Throwable e) {
                // On failure, the flag and the pull indicator are reset here, since refreshUi is
                // not reached.
                hideLoading();
                isLoading = false;
                pullToRefreshListView.onRefreshComplete();
                Log.e("MLog", String.valueOf(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Saves a message for this envelope under the current user's uid. The signed map is posted
     * through saveMessage. On success, only the local row is updated; on an unsuccessful response,
     * a toast is shown.
     */
    void handleSendMessage(final String message) {
        final SaveMessageRequest sendMesReq = new SaveMessageRequest();
        sendMesReq.setRid(String.valueOf(rid));
        sendMesReq.setJid(application.getMcUser().getUid());
        sendMesReq.setMsg(message);

        Observable.fromCallable(new Callable<Map<String, String>>(){
            @Override
            public Map<String, String> call() throws Exception {
                return lmBean.createTreeMap(sendMesReq);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> stringStringMap) throws Exception {
                lmBean.getRestClient().saveMessage(stringStringMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LMBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LMBase o) {
                        if (o != null && o.isSuccess()) {
                            refreshMessage(message);
                        } else {
                            Toast.makeText(ShowActivity.this, getString(R.string.lm_message_fail), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MLog", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }
        });

    }

     void refreshMessage(String message) {
        // Uses the position saved by showSendMessage and edits the adapter item in place, so
        // nothing is fetched again; an item that is not found is ignored.
        RedEnvelopeDtlsList item = adapter.getItem(messagePostion);
        if (item != null) {
            item.setMessage(message);
            adapter.notifyDataSetChanged();
        }
    }

    void refreshUi() {
        // Cleared before the null check, so a failed first load still lets the user pull up to try
        // again.
        isLoading = false;
        application.getMcUser();
        if (curLmData == null) {
            return;
        }

        //头像
        application.loadHeadImage(lm_show_who, curLmData.getJid(), "");

        //留言
        if (!TextUtils.isEmpty(curLmData.getMessage())) {
            lm_show_greeting.setText(curLmData.getMessage());
            lm_show_greeting.setVisibility(View.VISIBLE);
        } else {
            lm_show_greeting.setVisibility(View.GONE);
        }
        //自己领取了多少钱
        if (curLmData.getMySplitAmount() > 0) {
            lm_show_mySplitAmount.setVisibility(View.VISIBLE);
            lm_show_tochange.setVisibility(View.VISIBLE);
            lm_show_sorry.setVisibility(View.GONE);
            lm_show_mySplitAmount.setText(StringUtil.formatDecimal(curLmData.getMySplitAmount()));
        } else {
            lm_show_mySplitAmount.setVisibility(View.GONE);
            lm_show_tochange.setVisibility(View.GONE);
        }

        //增加成员展示
        if (LMType.Direct == LMType.getLmType(curLmData.getType())) {
            lm_show_dir_names.setVisibility(View.VISIBLE);
            String[] jids = curLmData.getSendee().split(",");
            StringBuilder nickNames = new StringBuilder();
            for (String jid : jids) {
                String nickName = jid;
                if (application.getNickName(jid) != null) {
                    nickName = application.getNickName(jid);
                }
                nickNames.append(nickName).append(",");
            }
            String names = nickNames.substring(0, nickNames.length() - 1);
            if (!TextUtils.isEmpty(names)) {
                lm_show_dir_names.setText(String.format(lm_show_direct_members, names));
            }
        } else {
            lm_show_dir_names.setVisibility(View.GONE);
        }


        //名字
        final LMType type = LMType.getLmType(curLmData.getType());
        switch (type) {
            case Direct:
                if (TextUtils.isEmpty(fName)) {
                    application.loadProfile(lm_show_name, getString(R.string.lm_whose_directional_luckymoney), curLmData.getJid(), null);
                } else {
                    lm_show_name.setText(getString(R.string.lm_whose_directional_luckymoney, fName));
                }
                lm_show_type.setVisibility(View.GONE);
                break;
            case Common:
                if (TextUtils.isEmpty(fName)) {
                    application.loadProfile(lm_show_name, getString(R.string.lm_whose_luckymoney), curLmData.getJid(), null);
                } else {
                    lm_show_name.setText(getString(R.string.lm_whose_luckymoney, fName));
                }
                lm_show_type.setVisibility(View.GONE);
                break;
            case Lucky:
                if (TextUtils.isEmpty(fName)) {
                    application.loadProfile(lm_show_name, getString(R.string.lm_whose_luckymoney), curLmData.getJid(), null);
                } else {
                    lm_show_name.setText(getString(R.string.lm_whose_luckymoney, fName));
                }
                lm_show_type.setVisibility(View.VISIBLE);
                break;

        }
        //status
        if (curLmData.isSplitOver()) {
            if (!TextUtils.isEmpty(curLmData.getJid()) && TextUtils.equals(curLmData.getJid(), application.getMcUser().getUid())) {
                lm_show_status.setText(String.format(getString(R.string.lm_splitover_sec_of_me), curLmData.getQuantity(), StringUtil.formatDecimal(curLmData.getTotalAmount()), StringUtil.formatDuring(curLmData.getDuration())));
            } else {
                lm_show_status.setText(String.format(getString(R.string.lm_splitover_sec_of_other), curLmData.getQuantity(), StringUtil.formatDuring(curLmData.getDuration())));
            }
        } else {
            if (!TextUtils.isEmpty(curLmData.getJid()) && TextUtils.equals(curLmData.getJid(), application.getMcUser().getUid())) {
                lm_show_status.setText(String.format(getString(R.string.lm_already_got_of_me), curLmData.getReceivedCount(), curLmData.getQuantity(), StringUtil.formatDecimal(curLmData.getSplitAmount()), StringUtil.formatDecimal(curLmData.getTotalAmount())));
            } else {
                lm_show_status.setText(String.format(getString(R.string.lm_already_got_of_other), curLmData.getQuantity(), curLmData.getReceivedCount()));
            }
        }

        // duration is the current time minus the expiry time, so a value of zero or below means
        // not yet expired. A parse failure leaves it at 0, which also counts as not expired.
        long duration = 0;
        try {
            String dateformat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(dateformat);
            Date date = df.parse(curLmData.getExpiredTime());
            Calendar cal = Calendar.getInstance();
            duration = cal.getTime().getTime() - date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //再发一个
        if (curLmData.getJid().equals("") && !curLmData.isSplitOver()
                && (curLmData.getType() == 1 || curLmData.getType() == 2) && duration <= 0) {
            lm_show_footerbt.setVisibility(View.VISIBLE);

            lm_show_footerbt.setText(getString(R.string.lm_send_again));
            lm_show_footerbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent(ShowActivity.this, ChooseContactGroupActivity.class);
                    intent.putExtra("quantity", curLmData.getQuantity());
                    // The LMType enum travels as a Serializable extra, and the result comes back
                    // to onActivityResult under code 100.
                    intent.putExtra("type", type);
                    startActivityForResult(intent, 100);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            lm_show_footerbt.setVisibility(View.GONE);
        }

        // Items already in the adapter, as judged by contains and the item's equals, are skipped,
        // so fetching a page again does not add the same rows twice.
        for (RedEnvelopeDtlsList item : curLmData.getRedEnvelopeDtls().getList()) {
            if (!adapter.getDatas().contains(item)) {
                adapter.addData(item);
            }
        }

        adapter.setType(type);
        adapter.notifyDataSetChanged();
        // Ends the pull-up indicator that was started by the gesture.
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Saves the position for refreshMessage, which uses it as the adapter item index, then opens
     * SendMessageActivity with no transition animation.
     */
    public void showSendMessage(View rootView, int position) {
        messagePostion =  position;
        startActivityForResult(new Intent(this,SendMessageActivity.class),REQUEST_MESSAGE);
        overridePendingTransition(0,0);
    }

    /**
     * The lifecycle and key overrides below only wrap the superclass calls with networkbench
     * tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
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
