/*
 * Shows the user's call history in a pull-to-refresh list, and a tap on a record can start a new
 * call. onCreateView inflates or reuses the root view and binds the views. onViewCreated stacks a
 * hidden function header, a title row and the record adapter into one HeaderAdapter, and onResume
 * loads the records when the refreshData flag is set. Loading reads all stored records on an IO
 * thread, removes some group-chat records and hands the rest to the adapter on the main thread.
 * Event-bus handlers for sent and received telephone chat messages only raise the flag. A tapped
 * record is sorted by its session id into group chat, one-to-one or phone, and each path shows a
 * one-option action sheet whose choice places the call.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.branoro.R;
import com.branoro.activity.ContactBookActivity;
import com.branoro.activity.DialerActivity;
import com.branoro.adapter.CallRecordAdapter;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.CallBean;
import com.branoro.bean.GroupBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SyncImBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.database.dao.CallMessageDao;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.CallMessage;
import com.branoro.model.OrganizationUser;
import com.branoro.widget.ActionSheet;
import com.branoro.widget.GroupDividerItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class CallRecordFragment extends McBaseFragment {
    /**
     * Both bound fields are filled by ButterKnife.bind in onCreateView through
     * CallRecordFragment_ViewBinding, so they are null before that call and must not be touched
     * earlier.
     */
    @BindView(com.branoro.wrap.R.id.refresh_layout)
    PullToRefreshRecyclerView refreshLayout;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    protected View mRootView;
    private RecyclerView mRecyclerView;

    private HeaderAdapter.HeaderViewAdapter mFunctionAdapter;
    private HeaderAdapter.HeaderViewAdapter mLabelAdapter;
    private CallRecordAdapter mCallRecordAdapter;
    private HeaderAdapter mHeaderAdapter;
    private MessageManager mMessageManager;
    private CallBean callBean;
    GroupBean groupBean;
    /**
     * Starts true so the first onResume loads the list. The event handlers and onViewCreated set it again, and
     * onResume clears it before loading, so a reload happens at most once per resume.
     */
    private boolean refreshData = true;
    private CallMessageDao callMessageDao;
    /**
     * Resolved when the fragment is constructed, and used both in selectCall and in the load
     * filter to sort a session id into GROUPCHAT, CONTACT or anything else.
     */
    private SidManager sidManager = MIMClient.getManager(SidManager.class);

    public CallRecordFragment() {
    }

    public static CallRecordFragment newInstance() {
        CallRecordFragment fragment = new CallRecordFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.branoro.fragment.CallRecordFragment", container);
        // The call and group singletons and a new DAO are fetched again on every onCreateView, so
        // each view creation gets fresh references even when the root view itself is reused.
        callBean = CallBean.getInstance();
        groupBean = GroupBean.getInstance(getActivity());
        callMessageDao = new CallMessageDao();
        // The root view outlives the fragment's view lifecycle. When it is reused it must first be
        // detached from its old parent, because Android throws IllegalStateException when a view
        // that still has a parent is added to a new one.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            mRootView = inflater.inflate(com.branoro.connect.R.layout.fragment_call_record, container, false);
        }
        ButterKnife.bind(this, mRootView);
        View rootView = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.branoro.fragment.CallRecordFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The spinner is shown at once. The load started by the following onResume ends it through
        // onRefreshComplete.
        refreshLayout.setRefreshing(true);
        refreshData = true;
        mRecyclerView = refreshLayout.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new GroupDividerItemDecoration(ContextCompat.getDrawable(getContext(),
                R.drawable.mc_recyclerview_divider),
                ContextCompat.getDrawable(getContext(), R.drawable.selector_list_item)));
        //最近通话
        TextView titleView = (TextView) LayoutInflater.from(getContext()).inflate(com.branoro.connect.R.layout.view_adapter_app_list_sticky_header, mRecyclerView, false);
        titleView.setText(com.branoro.connect.R.string.chat_call_record);
        mLabelAdapter = new HeaderAdapter.HeaderViewAdapter(titleView);

        mCallRecordAdapter = new CallRecordAdapter();

        //功能按钮
        View functionView = LayoutInflater.from(getContext()).inflate(com.branoro.connect.R.layout.view_call_header, mRecyclerView, false);
        // The address-book and keypad header is inflated and wired but starts hidden, so only the
        // title row and the records are visible unless something later makes it visible.
        functionView.setVisibility(View.GONE);
        functionView.findViewById(com.branoro.connect.R.id.address_book_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ContactBookActivity.start(getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        functionView.findViewById(com.branoro.connect.R.id.call_keypad_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                mActivity.startActivity(new Intent(mActivity, DialerActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mFunctionAdapter = new HeaderAdapter.HeaderViewAdapter(functionView);

        // The three child adapters are shown in this order: function header, then the title, then
        // the call records. The record adapter's positions therefore come after the two header
        // rows.
        mHeaderAdapter = new HeaderAdapter(com.branoro.connect.R.layout.view_call_null,
                new RecyclerView.Adapter[]{mFunctionAdapter, mLabelAdapter, mCallRecordAdapter});
        mRecyclerView.setAdapter(mHeaderAdapter);
        mMessageManager = MIMClient.getManager(MessageManager.class);
        // A manual pull reloads directly and does not look at or clear refreshData.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadRecordData();
            }
        });
        mCallRecordAdapter.setOnMemberClickListener(new CallRecordAdapter.GroupMemberClick() {

            @Override
            public void onMemberClick(int groupPosition, final CallMessage info) {
                selectCall(info);
            }
        });


    }

    /**
     * Each of the three branches builds a list with a single entry and shows it in an action
     * sheet. Index 0 in the listener is therefore the only choice that triggers a call, and cancel
     * or a touch outside does nothing.
     */
    private void selectCall(final CallMessage data) {
        try {
            // A GROUPCHAT session id leads to a member lookup, a CONTACT id to a one-to-one
            // network call, and any other type is treated as a telephone call using the record's
            // name and number.
            if (sidManager.getType(data.getSId()) == SidType.GROUPCHAT) {                //群聊
                // The team comes from the local session cache. If it is not there, the tap does
                // nothing.
                final TeamInfo teamInfo = SessionBean.getInstance().getTeamInfo(data.getSId());
                if (null != teamInfo) {
                    // Members are fetched asynchronously for the current user. The sheet appears
                    // only when the result is SUCCESS and a member list is present, so a failed
                    // fetch shows nothing.
                    SyncImBean.getTeamMember(teamInfo.getTeam_id(), MapSDK.getUid(), "", new SyncImBean.Callback<GetTeamMembersEvent>() {
                        @Override
                        public void call(GetTeamMembersEvent event) {
                            if (event.getResult() == ResultType.SUCCESS) {
                                if (event.getMemberList() != null) {
                                    List<Member> memberLists = event.getMemberList().getMemberList();
                                    final List<String> idLists = new ArrayList<>();
                                    List<String> stringList;
                                    final StringBuilder tempString = new StringBuilder();
                                    int index = 0;
                                    for (Member member : memberLists) {
                                        index++;
                                        if (index < 3) {
                                            // A member missing from the local table is shown as
                                            // "Unknown", as in the one-to-one branch.
                                            OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(member.getAccount(), member.getAccountApp());
                                            tempString.append(user != null ? user.getCn() : "Unknown");
                                            tempString.append(",");
                                        } else if (index == 3) {
                                            OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(member.getAccount(), member.getAccountApp());
                                            tempString.append(user != null ? user.getCn() : "Unknown");
                                        } else {
                                            tempString.append("");
                                        }
                                        // Every member's account is collected, whatever its
                                        // position, and the whole list is passed to groupCall.
                                        idLists.add(member.getAccount());
                                    }
                                    //成员
                                    stringList = new ArrayList<>();
                                    // The one option reads as the label followed by the member
                                    // count. For 5 members it gives "<group chat label>(5<people
                                    // label>)".
                                    stringList.add(String.format("%s(%d%s)", getString(com.branoro.connect.R.string.mc_create_group_chat), memberLists.size(), getString(com.branoro.wrap.R.string.lm_people)));
                                    //点击回调
                                    ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
                                        @Override
                                        public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem item) {
                                            if (index == 0) {
                                                // The group call receives the collected member
                                                // accounts as an array together with the team id of
                                                // the cached team.
                                                callBean.groupCall(idLists.toArray(new String[]{}), teamInfo.getTeam_id());
                                            }
                                        }

                                        @Override
                                        public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
                                        }
                                    };
                                    //actionsheet
                                    ActionSheet.createBuilder(mContext, getActivity().getSupportFragmentManager()).setCancelButtonTitle(com.branoro.course.R.string.cancel)
                                            .setOtherButtonTitles(stringList.toArray(new String[]{})).setCancelableOnTouchOutside(true)
                                            .setListener(listener).build().show();
                                }
                            }
                        }
                    });

                }
            } else if (sidManager.getType(data.getSId()) == SidType.CONTACT) {        //单聊
                final String callUid;
                // The peer is whichever side is not the current user. If FId equals the own uid
                // the call went out, so ToId is dialled; for FId "me" and ToId "b" the callee is
                // "b", and for an incoming record the sender FId is used.
                if (TextUtils.equals(data.getFId(), MapSDK.getUid())) {
                    callUid = data.getToId();
                } else {
                    callUid = data.getFId();
                }
                final List<String> stringList = new ArrayList<>();
                // The peer is looked up under the fixed CALLBEAN_S_APPKEY app key. When there is
                // no match the sheet shows "Unknown", but the call still goes to callUid.
                OrganizationUser orgData = OrganizationUserDao.getInstance().searchUserByUid(callUid, CallBean.CALLBEAN_S_APPKEY);
                stringList.add(String.format("%s:%s", mContext.getString(com.branoro.connect.R.string.number_action_network_call), orgData != null ? orgData.getCn() : "Unknown"));
                //点击回调
                ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem item) {
                        if (index == 0) {
                            callBean.call(callUid);
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
                    }
                };
                //actionsheet
                ActionSheet.createBuilder(mContext, getActivity().getSupportFragmentManager()).setCancelButtonTitle(com.branoro.course.R.string.cancel)
                        .setOtherButtonTitles(stringList.toArray(new String[]{})).setCancelableOnTouchOutside(true)
                        .setListener(listener).build().show();
            } else {                                //音频通话
                final String name = data.getFName();
                final String tel = data.getTel();
                final List<String> stringList = new ArrayList<>();
                // With no stored name the option shows the number under the network-call label.
                // Otherwise it shows the name under the special-call label. telCall receives both
                // values either way.
                if (TextUtils.isEmpty(name)) {
                    stringList.add(String.format("%s:%s", mContext.getString(com.branoro.connect.R.string.number_action_network_call), tel));
                } else {
                    stringList.add(String.format("%s:%s", mContext.getString(com.branoro.connect.R.string.number_action_special_call), name));
                }
                //点击回调
                ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem item) {
                        if (index == 0) {
                            callBean.telCall(tel, name);
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
                    }
                };
                //actionsheet
                ActionSheet.createBuilder(mContext, getActivity().getSupportFragmentManager()).setCancelButtonTitle(com.branoro.course.R.string.cancel)
                        .setOtherButtonTitles(stringList.toArray(new String[]{})).setCancelableOnTouchOutside(true)
                        .setListener(listener).build().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.branoro.fragment.CallRecordFragment");
        super.onResume();
        // The flag is cleared before the load starts, so later resumes skip reloading until an
        // event or onViewCreated sets it again.
        if (refreshData) {
            refreshData = false;
            loadRecordData();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.branoro.fragment.CallRecordFragment");
    }

    /**
     * The query and the filter run on an IO thread and the result is delivered on the main thread.
     * The chain is disposed at DESTROY_VIEW so a late result never reaches views that have been
     * torn down. Errors are only logged.
     */
    private void loadRecordData() {
        Flowable.fromCallable(new Callable<List<CallMessage>>() {
            @Override
            public List<CallMessage> call() throws Exception {
                return queryCallRecord();
            }
        }).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<List<CallMessage>>() {
                    @Override
                    public void accept(List<CallMessage> callMessages) throws Exception {
                        // The local team ids come back as one string. A group-chat record is
                        // removed when its session id appears in that string, and records of other
                        // types always stay.
                        final String idsString = MIMClient.getManager(GroupChatManager.class).getTeamIdsLocal();
                        Iterator<CallMessage> iterator = callMessages.iterator();
                        while (iterator.hasNext()) {
                            CallMessage callMessage = iterator.next();
                            if (sidManager.getType(callMessage.getSId()) == SidType.GROUPCHAT && idsString.contains(callMessage.getSId())) {
                                iterator.remove();
                            }
                        }
                    }
                })
                .compose(this.<List<CallMessage>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CallMessage>>() {
                    @Override
                    public void accept(List<CallMessage> callMessages) throws Exception {
                        refreshLayout.onRefreshComplete();
                        // A null or empty result shows the empty layout. Only a non-empty list
                        // hides it and replaces the adapter's data.
                        if (null == callMessages || callMessages.isEmpty()) {
                            // 空状态显示
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            mCallRecordAdapter.setData(callMessages);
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
     * Returns the DAO's list of all records. If the query throws, it returns a new empty list so
     * the stream emits an empty result instead of failing.
     */
    private List<CallMessage> queryCallRecord() {
        List<CallMessage> list = new ArrayList<>();
        try {
            return callMessageDao.queryAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Runs on the main thread, the same thread as onResume. A batch with at least one telephone
     * chat message sets the flag. Nothing reloads now; the next onResume does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageReceivedEvent event) {
        try {
            for (IMMessage message : event.getList()) {
                if (message.getMessageType() == MessageType.MESSAGE_CHAT && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TELEPHONE) {
                    refreshData = true;
                }
            }
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        }

    }

    /**
     * Same rule for a single sent message: a telephone chat subtype marks the list stale for the
     * next onResume. A missing message ends in the catch and is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageSentEvent event) {
        try {
            IMMessage message = event.getMessage();
            if (message.getMessageType() == MessageType.MESSAGE_CHAT && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TELEPHONE) {
                refreshData = true;
            }
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        }

    }

    /**
     * Each lifecycle override from here down wraps the superclass call in the tracing library's
     * session calls and adds no behaviour of its own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.branoro.fragment.CallRecordFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.branoro.fragment.CallRecordFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    public NBSTraceUnit _nbs_trace;
}
