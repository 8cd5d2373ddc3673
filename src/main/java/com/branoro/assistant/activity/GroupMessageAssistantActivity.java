/*
 * Lists messages stored in AssistantDao for the signed-in user and starts composing a new one.
 * afterViews opens the DAO for the user's uid and loads its rows through getGroupMessageList. That
 * method queries on the io scheduler, then on the main thread either fills the adapter or shows
 * the empty-state container. Tapping create opens a multi-select contact chooser, and the chosen
 * uids are forwarded to GroupMessageSendActivity. A GroupAssistantEvent inserts a record and
 * reloads the list, and onDestroy closes the DAO.
 */
package com.branoro.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.assistant.adapter.GroupMessageListAdapter;
import com.branoro.assistant.database.AssistantDao;
import com.branoro.assistant.event.GroupAssistantEvent;
import com.branoro.assistant.rest.result.AssistantMessage;
import com.branoro.assistant.rest.result.GroupMessageListResult;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.model.UserInfo;
import com.branoro.connect.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Marks the class for the tracing agent whose hooks appear in onCreate and in the lifecycle
 * overrides.
 */
@NBSInstrumented
public class GroupMessageAssistantActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches for the contact chooser result.
     */
    private static final int REQUEST_CODE = 0;

    public NBSTraceUnit _nbs_trace;

    @BindView(R.layout.activity_file)
    View create_group_message;

    @BindView(com.branoro.wrap.R.layout.activity_out_media_playview)
    View layout_assistant_container;
    @BindView(R.layout.alert_dialog_menu_list_layout_special)
    PullToRefreshListView pull_to_refresh;

    GroupMessageListAdapter adapter;

    AssistantDao assistantDao;
    boolean isFromHistory;//是否是从历史记录点击修改进来的

    @BindString(com.branoro.assistant.R.string.group_send_assistant)
    String group_send_assistant;
    @BindString(com.branoro.assistant.R.string.group_assistant_no_more_data)
    String group_assistant_no_more_data;
    private GroupMessageListResult currentResult;
    private UserInfo userInfo;

    private int currentPage = 1;//当前页
    private int pageSize = 10;


    /**
     * setContentView must come before ButterKnife.bind, and bind must come before afterViews,
     * because afterViews uses the bound list and container views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.assistant.R.layout.activity_group_message_assistant);
        ButterKnife.bind(this);
        getCustomActionBar().setTitle(getString(com.branoro.assistant.R.string.group_send_assistant));
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * userInfo must be non-null, since getUid is called on it directly. Mode BOTH is set while
     * pull-to-refresh itself is disabled. The listener maps pull down to
     * getGroupMessageList(false) and pull up to getGroupMessageList(true).
     */
    void afterViews() {
        userInfo = application.getMcUser();
        assistantDao = new AssistantDao(this, userInfo.getUid());
        adapter = new GroupMessageListAdapter(this);
        pull_to_refresh.setAdapter(adapter);
        pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        pull_to_refresh.setPullToRefreshEnabled(false);
        pull_to_refresh.setPullToRefreshOverScrollEnabled(false);
        pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getGroupMessageList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getGroupMessageList(true);
            }

        });
        getGroupMessageList(false);
    }

    /**
     * Each call builds a new one-shot Flowable that emits the complete query result once and then
     * completes. The query runs on an io thread and the result is handled on the main thread.
     * Errors are only logged, and the current view state is left as it is.
     */
    void getGroupMessageList(final boolean isLoadingMore) {
        Flowable.create(new FlowableOnSubscribe<List<AssistantMessage>>() {
            @Override
            public void subscribe(FlowableEmitter<List<AssistantMessage>> e) throws Exception {
                e.onNext(assistantDao.query());
                e.onComplete();
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AssistantMessage>>() {
                    @Override
                    public void accept(List<AssistantMessage> list) throws Exception {
                        // A null or empty result shows the empty-state container and hides the
                        // list.
                        if (list != null && list.size() > 0) {
                            layout_assistant_container.setVisibility(View.GONE);
                            pull_to_refresh.setVisibility(View.VISIBLE);
                            refreshGroupMessageList(list, isLoadingMore);
                        } else {
                            layout_assistant_container.setVisibility(View.VISIBLE);
                            pull_to_refresh.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("MLog", throwable.toString());
                    }
                });
    }

    /**
     * Replaces the adapter data instead of appending to it, so a refresh and a load-more both show
     * exactly the rows the query returned.
     */
    void refreshGroupMessageList(List<AssistantMessage> result, boolean isLoadingMore) {
        adapter.setData(result);
        adapter.notifyDataSetChanged();
    }


    @OnClick(com.branoro.assistant.R.id.create_group_message)
    void clickCreateGroupMessage() {
        // Uses an implicit action made of the package name plus .ContactChooserActivity. It
        // resolves only if some activity declares that action in an intent filter.
        Intent intent = new Intent(getApplication().getPackageName() + ".ContactChooserActivity");
        intent.putExtra("isChoonse", true);//是否要选择联系人
        intent.putExtra("isSingle", false);//是否是单选
        startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * Runs on a background thread, which keeps the database insert off the main thread. A returned
     * id below 0 skips the reload, and getGroupMessageList switches threads by itself.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GroupAssistantEvent event) {
        long insertId = assistantDao.insert(event.getCreateTime(), event.getContent(), event.getUids(), event.getNames());
        if (insertId > -1) {
            Log.d("assistant", "插入成功:" + insertId);
            getGroupMessageList(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Acts only on a successful chooser result that carries data. The uids string from
        // uids_identifier_json is forwarded as is, with isFromHistory set to false.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK && intent != null){
            String uids = intent.getStringExtra("uids_identifier_json");
            Intent sendIntent = new Intent(this,GroupMessageSendActivity.class);
            sendIntent.putExtra("uids",uids);
            sendIntent.putExtra("isFromHistory",false);
            startActivity(sendIntent);
        }
    }

    /**
     * 没有更多数据
     */
    void showNoMoreData() {
        // Stops the refresh indicator before showing the toast.
        pull_to_refresh.onRefreshComplete();
        Toast.makeText(application, group_assistant_no_more_data, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Closes the DAO opened in afterViews, before the superclass teardown runs.
        assistantDao.close();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each lifecycle and key override calls its tracing hooks around the superclass call:
        // begin or started hooks run before super, end hooks run after it.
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
