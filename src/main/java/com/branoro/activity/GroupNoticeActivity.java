package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.branoro.adapter.GroupNoticeAdapter;
import com.branoro.bean.NotificationBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.connect.R;
import com.branoro.events.MessageSetReadEvent;
import com.branoro.events.RefreshHomeUnreadEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.PassTeamApplyEvent;
import com.branoro.im.sdk.events.TeamApplyEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.type.MainFromType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GroupNoticeActivity extends McBaseActivity {
    /**
     * Intent extra keys shared by onCreate and IntentBuilder; renaming one side breaks the
     * hand-off of that value.
     */
    private static final String SID_EXTRA = "sid";
    private static final String FROM_EXTRA = "from";
    /**
     * Public so callers outside the builder can put or read the unread count under the same key.
     */
    public static final String SESSION_UNREADS = "sessionUnreads";
    @BindView(R.id.group_recycler)
    PullToRefreshRecyclerView2 group_recycler;
    private String sid;
    private MainFromType from;
    private MessageManager messageManager;
    private GroupChatManager groupChatManager;
    private List<IMMessage> messageList;
    private GroupNoticeAdapter adapter;

    public NBSTraceUnit _nbs_trace;

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Each extra is read only when present, so a missing sid or from stays null; with from null
     * the notification read-marking in afterView is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SID_EXTRA)) {
                sid = extras.getString(SID_EXTRA);
            }
            if (extras.containsKey(FROM_EXTRA)) {
                from = (MainFromType) extras.getSerializable(FROM_EXTRA);
            }
            if (extras.containsKey(SESSION_UNREADS)) {
                setLeftUnreads(extras.getInt(SESSION_UNREADS, 0));
            }
        }

        afterView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Shows the unread count beside the back button, capped at "(99+)"; for example 7 shows "(7)",
     * 150 shows "(99+)", and 0 or below hides the label.
     */
    private void setLeftUnreads(int unreads) {
        // The label only exists in the layout returned by getCustomActionBarLayout, so the null
        // check covers an action bar without it.
        TextView textView = (TextView) getCustomActionBar().getActionBarView().findViewById(com.branoro.R.id.actionbar_left_text);
        if (textView != null) {
            if (unreads > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(unreads > 99 ? "(99+)" : String.format(Locale.getDefault(), "(%d)", unreads));
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void afterView() {
        getCustomActionBar().setTitle(getString(R.string.mc_group_system_notice));
        getCustomActionBar().showBottomLine(true);

        messageManager = MIMClient.getManager(MessageManager.class);
        groupChatManager = MIMClient.getManager(GroupChatManager.class);

        messageList = new ArrayList<>();
        final RecyclerView mRecyclerView = group_recycler.getRefreshableView();
        // Predictive item animations are turned off because the adapter is reset wholesale and
        // refreshed with notifyDataSetChanged.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setStackFromEnd(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GroupNoticeAdapter(context);
        mRecyclerView.setAdapter(adapter);

        // Pull down reloads and replaces the list; pull up reloads the same query and appends it
        // to what the adapter already holds.
        group_recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getNotice(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getNotice(true);
            }
        });
        adapter.setOnActionClickListener(new GroupNoticeAdapter.OnActionListener() {
            @Override
            public void onReject(IMMessage imMessage) {
                try {
                    JSONObject jsonObject = new JSONObject(imMessage.getBody());
                    groupChatManager.rejectTeamApply(
                            jsonObject.optString("team_id"),
                            MapSDK.getUid(),
                            imMessage.getFId(),
                            "",
                            imMessage.getfApp()
                            );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAccept(IMMessage imMessage) {
                try {
                    JSONObject jsonObject = new JSONObject(imMessage.getBody());
                    groupChatManager.passTeamApply(
                            jsonObject.optString("team_id"),
                            MapSDK.getUid(),
                            imMessage.getFId(),
                            imMessage.getfApp(),
                            imMessage.getFName(),
                            ""
                            );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 从通知栏过来,将该消息置为已读
        if (from == MainFromType.NOTIFICATION) {
            // Must run after sid has been read in onCreate, otherwise the read event would carry a
            // null session id.
            EventBus.getDefault().post(new MessageSetReadEvent(sid));
        }

        // Initial load replaces the adapter contents rather than appending.
        getNotice(false);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // 清除通知栏
        NotificationBean.getInstance().cancel();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Reloads only when an accept succeeded, so a failed accept leaves the list as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PassTeamApplyEvent event) {
        if (event.getResultType() == ResultType.SUCCESS) {
            getNotice(false);
        }
    }

    /**
     * Any team application event triggers a full reload, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamApplyEvent event) {
        getNotice(false);
    }

    /**
     * Queries notices for sid on the io scheduler and delivers them on the main thread; the
     * subscription is handed to addDisposable so it can be disposed with the activity. On error it
     * only logs, so the pull-to-refresh spinner is not stopped.
     */
    private void getNotice(final boolean isRefresh) {
        addDisposable(Flowable.fromCallable(new Callable<List<IMMessage>>() {
            @Override
            public List<IMMessage> call() throws Exception {
                return messageManager.queryNotices(sid);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMMessage>>() {
                    @Override
                    public void accept(List<IMMessage> iMMessages) throws Exception {
                        // Keeps the latest query result; with isRefresh the adapter appends it, so
                        // the field and the adapter contents can differ.
                        messageList = iMMessages;
                        refreshNotice(messageList, isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                }));
    }

    /**
     * isRefresh true means append, false means replace; the name is the reverse of what the
     * pull-down handler suggests.
     */
    private void refreshNotice(List<IMMessage> messageList, boolean isRefresh) {
        if (!isRefresh) {
            adapter.setData(messageList);
        } else {
            adapter.addData(messageList);
        }
        adapter.notifyDataSetChanged();
        // Guards against the view having been unbound before the asynchronous result arrived.
        if (group_recycler != null)
            group_recycler.onRefreshComplete();
    }

    /**
     * Keeps the back-button unread label in step with the home screen count while this screen is
     * open.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshHomeUnreadEvent event) {
        setLeftUnreads(event.getCount());
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.view_custom_actionbar_unread;
    }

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

    /**
     * Fluent builder for the launch intent; each setter writes one extra under the keys onCreate
     * reads.
     */
    public static class IntentBuilder {
        private Intent intent;
        private Context context;

        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, GroupNoticeActivity.class);
        }

        public IntentBuilder sid(String sid) {
            this.intent.putExtra(SID_EXTRA, sid);
            return this;
        }

        public IntentBuilder from(MainFromType from) {
            this.intent.putExtra(FROM_EXTRA, from);
            return this;
        }

        public IntentBuilder sessionUnreads(int unreads) {
            this.intent.putExtra(SESSION_UNREADS, unreads);
            return this;
        }

        /**
         * Starts with the context given to intent(); a non-activity context may need
         * FLAG_ACTIVITY_NEW_TASK set on get() beforehand.
         */
        public void start() {
            context.startActivity(intent);
        }

        public Intent get() {
            return intent;
        }
    }

}
