package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.branoro.ConnectApplication;
import com.branoro.adapter.MessageReadedAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.widget.MideaGridView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing who has and has not read one message, split into a read grid and an unread grid.
 * Instrumentation hooks wrap every lifecycle and input callback.
 */
@NBSInstrumented
public class MessageReadStateActivity extends McBaseActivity{
    public NBSTraceUnit _nbs_trace;

    public static final String MSG_ID_EXTRA = "msgId";

    @BindView(R.id.unread_grid)
    MideaGridView unReadGrid;
    @BindView(R.id.read_grid)
    MideaGridView readGrid;
    @BindView(R.id.unread_header)
    TextView unReadHeader;
    @BindView(R.id.readed_header)
    TextView readedHeader;

    private MessageManager messageManager;
    private String msgId;
    private String readed;
    private String unread;

    private MessageReadedAdapter readAdapter;
    private MessageReadedAdapter unreadAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_state);
        ButterKnife.bind(this);
        // Extras must be read before afterViews, which returns early when msgId is still null.
        injectExtras();

        // Both strings are used as format patterns later, with the list size as their single
        // argument.
        readed = getString(R.string.readed);
        unread = getString(R.string.unread);

        readAdapter = new MessageReadedAdapter(this);
        unreadAdapter = new MessageReadedAdapter(this);

        afterViews();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void injectExtras() {
        Bundle intent = this.getIntent().getExtras();
        if (intent != null) {
            if (intent.containsKey(MSG_ID_EXTRA)) {
                this.msgId = intent.getString(MSG_ID_EXTRA);
            }
        }
    }

    private void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.messate_state));
        // Without a message id nothing is bound or loaded, so the grids keep no adapter and stay
        // empty.
        if (msgId == null) {
            return;
        }
        messageManager = MIMClient.getManager(MessageManager.class);
        // One empty view is shared by both grids; it is given a fixed height of 100dp.
        View emptyView = getLayoutInflater().inflate(com.branoro.R.layout.view_common_listview_empty,null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(context,100)));
        readGrid.setEmptyView(emptyView);
        unReadGrid.setEmptyView(emptyView);
        readGrid.setAdapter(readAdapter);
        unReadGrid.setAdapter(unreadAdapter);

        readGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                UserIdentifierInfo userInfo = (UserIdentifierInfo) parent.getItemAtPosition(position);
                if (userInfo != null) {
                    toVCard(userInfo.getAccount(), userInfo.getAppKey());
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        unReadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                UserIdentifierInfo userInfo = (UserIdentifierInfo) parent.getItemAtPosition(position);
                if (userInfo != null) {
                    toVCard(userInfo.getAccount(), userInfo.getAppKey());
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // Runs last so that adapters and click listeners are in place before results arrive.
        loadMessageState();
    }

    /**
     * 跳转到VCard界面
     */
    void toVCard(String uid,String appKey) {
        // NEW_TASK is set, so the card opens as a new task rather than on this activity's back
        // stack.
        Intent vCardIntent = new Intent(context,VCardActivity.class);
        vCardIntent.putExtra("uid",uid);
        vCardIntent.putExtra("appkey",appKey);
        vCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(vCardIntent);
    }

    /**
     * 加载消息信息
     * 查看@ID and 已读ID,比较 @ID - 已读ID = 未读ID
     */
    private void loadMessageState() {
        // Read and at lists are parsed on the io scheduler; the result is an array where index 0
        // holds read users and index 1 holds unread users.
        Observable.just(msgId)
                .map(new Function<String, List<UserIdentifierInfo>[]>() {
                    @Override
                    public List<UserIdentifierInfo>[] apply(String messageId) throws Exception {
                        List<UserIdentifierInfo> readed = new ArrayList<UserIdentifierInfo>();
                        List<UserIdentifierInfo> unreaded = new ArrayList<UserIdentifierInfo>();
                        IMMessage message = messageManager.queryByMid(msgId);
                        if (message != null) {
                            Gson gson = new Gson();
                            // Each field is parsed as a JSON list of strings. The app key lists
                            // run parallel to the id lists by index.
                            List<String> atIds = (List<String>) NBSGsonInstrumentation.fromJson(gson, message.getAtIds(), List.class);
                            List<String> readIds = (List<String>) NBSGsonInstrumentation.fromJson(gson, message.getReadIds(), List.class);
                            List<String> atAppKeys = (List<String>) NBSGsonInstrumentation.fromJson(gson, message.getAtAppkeys(), List.class);
                            List<String> readAppKeys = (List<String>) NBSGsonInstrumentation.fromJson(gson, message.getReadAppkeys(), List.class);
                            if (readIds != null) {
                                for (int i = 0, size = readIds.size(); i < size; i++) {
                                    String appKey = null;
                                    // When the key list is missing or shorter than the id list,
                                    // the entry falls back to this client's own app key.
                                    if (null != readAppKeys && readAppKeys.size() > i){
                                        appKey = readAppKeys.get(i);
                                    }else{
                                        appKey = MIMClient.getAppKey();
                                    }
                                    readed.add(UserIdentifierInfo.ConstantPool.obtain(readIds.get(i),appKey));
                                }
                            }
                            if (atIds != null) {
                                for (int i = 0; i < atIds.size(); i++) {
                                    String appKey =null;
                                    if (null != atAppKeys && atAppKeys.size() > i){
                                        appKey = atAppKeys.get(i);
                                    }else {
                                        appKey = MIMClient.getAppKey();
                                    }
                                    // An @-mentioned user counts as read when a read entry has the
                                    // same account. App keys are only compared when both sides are
                                    // non-empty, so an empty key matches any key.
                                    boolean isFound = false;
                                    // Linear scan per mention, so the cost grows with mentions
                                    // times readers.
                                    for (int j = 0; j < readed.size(); j++) {
                                        boolean appKeyEquals = true;
                                        boolean canValidateAppKey = !TextUtils.isEmpty(appKey)
                                                && !TextUtils.isEmpty(readed.get(j).getAppKey());
                                        if (canValidateAppKey){
                                            appKeyEquals = TextUtils.equals(appKey,readed.get(j).getAppKey());
                                        }
                                        if (TextUtils.equals(atIds.get(i), readed.get(j).getAccount())
                                                && appKeyEquals) {
                                            isFound = true;
                                            break;
                                        }
                                    }
                                    if (!isFound) {
                                        // Users who were never @-mentioned appear only in the read
                                        // list. Duplicate at ids that are unread are added once
                                        // for each occurrence.
                                        unreaded.add(UserIdentifierInfo.ConstantPool.obtain(atIds.get(i),appKey));
                                    }
                                }
                            }
                        }
                        // When the message is not found both lists stay empty, and the screen
                        // hides both sections.
                        List<UserIdentifierInfo>[] data = new List[2];
                        data[0] = readed;
                        data[1] = unreaded;
                        return data;
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).subscribeOn(Schedulers.io()).concatMap(new Function<List<UserIdentifierInfo>[], ObservableSource<List<UserIdentifierInfo>[]>>() {
            @Override
            public ObservableSource<List<UserIdentifierInfo>[]> apply(final List<UserIdentifierInfo>[] lists) throws Exception {
                // Accounts from both lists go into one batch preload. The same account may appear
                // twice, for example when one account is read under one app key and unread under
                // another.
                List<String> users = new ArrayList<String>();
                for (List<UserIdentifierInfo> list : lists){
                    for (UserIdentifierInfo userKey : list){
                        users.add(userKey.getAccount());
                    }
                }
                return ConnectApplication.getInstance().preLoadUsersWithHeader(
                        OrgRequestHeaderBuilder.min(),
                        users.toArray(new String[0])).map(new Function<List<OrganizationUser>, List<UserIdentifierInfo>[]>() {
                    @Override
                    public List<UserIdentifierInfo>[] apply(List<OrganizationUser> organizationUsers) throws Exception {
                        // The preload result is discarded; it is only awaited before the lists are
                        // shown. An error here skips the UI update and is logged by the error
                        // consumer.
                        return lists;
                    }
                });
            }
        }).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                hideLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UserIdentifierInfo>[]>() {
                    @Override
                    public void accept(List<UserIdentifierInfo>[] lists) throws Exception {
                        List<UserIdentifierInfo> readed = lists[0];
                        List<UserIdentifierInfo> unreaded = lists[1];
                        // A section with zero users hides both its header and its grid.
                        if (unreaded.size() > 0) {
                            showUnread(unreaded);
                            notifyAdapter(unreaded,unreadAdapter);
                        } else {
                            hideUnread(View.GONE);
                        }
                        if (readed.size() > 0) {
                            showRead(readed);
                            notifyAdapter(readed,readAdapter);
                        } else {
                            hideRead(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }


    /**
     * Despite the name, this only sets visibility; showRead passes VISIBLE through it.
     */
    private void hideRead(int vis) {
        readedHeader.setVisibility(vis);
        readGrid.setVisibility(vis);
    }

    private void showRead(List<UserIdentifierInfo> lists) {
        hideRead(View.VISIBLE);
        // Header reads, e.g., "3" inserted into the readed pattern when three users have read.
        readedHeader.setText(String.format(readed, lists.size()));
    }


    private void hideUnread(int vis) {
        unReadHeader.setVisibility(vis);
        unReadGrid.setVisibility(vis);
    }

    private void showUnread(List<UserIdentifierInfo> lists) {
        hideUnread(View.VISIBLE);
        unReadHeader.setText(String.format(unread, lists.size()));
    }

    private void notifyAdapter(List<UserIdentifierInfo> lists,MessageReadedAdapter adapter){
        // Appends to the adapter's data rather than replacing it, so calling this twice would show
        // duplicates.
        adapter.addData(lists);
        adapter.notifyDataSetChanged();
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
