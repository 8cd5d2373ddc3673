/*
 * Shows the members of one group chat as a list in which the user either picks a single member or
 * toggles several. afterViews reads the sid argument and leaves at once if the sid is not a group
 * chat. Otherwise it sets up the adapter from the hosting ContactChooserActivity and calls
 * getMembers, which starts the member request on a background pool. onEvent handles the
 * GetTeamMembersEvent on the main thread and passes the remote list, or the locally stored one on
 * failure, to handleData. handleData preloads user details, builds sort models and hands them to
 * refreshView. Selection state lives in the host activity, reached through small helpers that do
 * nothing or return a default when the host is some other activity.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.ConnectApplication;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.GroupMemberListAdapter;
import com.branoro.bean.GroupBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.GroupMemberSortModel;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.utils.AppUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群成员列表
 */

@NBSInstrumented
public class GroupMemberListChooserFragment extends McBaseChooserFragment {

    public NBSTraceUnit _nbs_trace;
    @BindView(com.branoro.R.id.listView)
    ListView listView;
    @BindView(com.branoro.R.id.empty_layout)
    View        empty_layout;
    GroupMemberListAdapter adapter;
    /**
     * Group session id read from the arguments in afterViews; onEvent compares successful results
     * against it so that member lists for other groups are ignored.
     */
    String sid;

    /**
     * Puts the sid in the arguments bundle rather than a field, so it is still there if the system
     * recreates the fragment; afterViews reads it back under the same "sid" key.
     */
    public static GroupMemberListChooserFragment getInstance(String sid) {
        GroupMemberListChooserFragment fragment = new GroupMemberListChooserFragment();
        Bundle args = new Bundle();
        args.putString("sid", sid);
        fragment.setArguments(args);
        return fragment;
    }
    private SidManager sidManager;
    private GroupChatManager groupChatManager;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.branoro.fragment.GroupMemberListChooserFragment", container);
        View view = inflater.inflate(com.branoro.connect.R.layout.view_common_choose_listview, container, false);
        // Binding has to happen before afterViews, which uses listView directly and empty_layout
        // through refreshView; those fields are null until bind runs.
        ButterKnife.bind(this, view);
        afterViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.branoro.fragment.GroupMemberListChooserFragment");
        return view;
    }

    void afterViews() {
        sid = getArguments().getString("sid");
        adapter = new GroupMemberListAdapter(mContext);
        sidManager = MIMClient.getManager(SidManager.class);
        groupChatManager = MIMClient.getManager(GroupChatManager.class);
        // Only group-chat sids are accepted. Any other type shows a toast and pops this fragment,
        // and the early return skips the adapter setup and the member request.
        if (sidManager.getType(sid)!= SidType.GROUPCHAT){
            ToastBean.getInstance().showToast("Sid类型不是群类型");
            popBackStack();
            return;
        }
        // Checkboxes are shown only in multi-select mode. The adapter gets the host's current
        // selection set, which is null when the host is not a ContactChooserActivity.
        adapter.setShowCheckBox(getIsChoonse());
        adapter.setJids(getJids());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                GroupMemberSortModel item = (GroupMemberSortModel) adapterView.getAdapter().getItem(position);
                if(item != null) {
                    if(getIsChoonse()) {
                        Member member = item.getMember();
                        //仅仅只是作为比较
                        UserIdentifierInfo userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(member.getAccount(), member.getAccountApp());
                        userIdentifierInfo.setMode(1);
                        // Those original members stay selected unless the host allows cancelling.
                        // The exit instrumentation call has to come before this early return so
                        // that each enter call keeps its matching exit.
                        if (getOriginalJids().contains(userIdentifierInfo) && !getCancelAble()) {
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        }
                        // The row's own checkbox is toggled, and its new state decides whether the
                        // member is added to or removed from the host's selection. refreshSelected
                        // then tells the host to refresh its selection.
                        CheckBox checkBox = ((CheckBox)view.findViewById(com.branoro.R.id.checkbox));
                        checkBox.toggle();
                        if(checkBox.isChecked()) {
                            addJid(member.getAccount(), member.getAccountApp(), member.getNick_in_team());
                        } else {
                            removeJid(member.getAccount(), member.getAccountApp());
                        }
                        refreshSelected();
                    } else {
                        // In single-select mode a click reports the member's account and app to
                        // the host as the result straight away.
                        setResult(item.getMember().getAccount(), item.getMember().getAccountApp());
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused for any non-idle scroll state, whether touch scrolling
                // or flinging, and resumed only once the list comes to rest.
                if (scrollState == SCROLL_STATE_IDLE) {
                    GlideUtil.resume();
                } else {
                    GlideUtil.pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // This comes last, after the adapter and both listeners are in place, so that any result
        // can be shown.
        getMembers();
    }

    void getMembers(){
        showLoading();
        // Observable.empty() completes at once without emitting, so doOnTerminate serves as a hook
        // that runs the getTeamMembers call on the appPool scheduler. The call's return value is
        // not used; the loading indicator shown here stays up until handleData's stream
        // terminates.
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        groupChatManager.getTeamMembers(sid, MapSDK.getUid(),"");
                    }
                })
                .subscribe();
    }

    /**
     * The accounts are collected only so their users can be preloaded. The map step discards the
     * preloaded users and builds the sort models from the original members through GroupBean, so
     * the preload just has to emit before the models are built.
     */
    void handleData(final List<Member> members){
        List<String> accountArr = new ArrayList<>();
        for (Member member : members) {
            accountArr.add(member.getAccount());
        }

        ConnectApplication
                .getInstance()
                .preLoadUsersWithHeader(OrgRequestHeaderBuilder.min().withPositionName().withPinyin(), accountArr.toArray(new String[0]))
                .map(new Function<List<OrganizationUser>, List<GroupMemberSortModel>>() {
                    @Override
                    public List<GroupMemberSortModel> apply(List<OrganizationUser> organizationUsers) throws Exception {
                        return GroupBean.getInstance(getContext()).listGroupMember(members);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // getMembers usually has the loading indicator up already; this covers the
                        // case where it is not.
                        if (!isLoading()) {
                            showLoading();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())

                .compose(this.<List<GroupMemberSortModel>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<List<GroupMemberSortModel>>() {
                    @Override
                    public void accept(List<GroupMemberSortModel> groupMemberSortModels) throws Exception {
                        refreshView(groupMemberSortModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged. The list keeps its previous contents and the
                        // loading indicator has already been hidden.
                        MLog.e(throwable);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTeamMembersEvent event) {
        List<Member> members = null;
        // A successful result is used only when its team id equals this sid. A failed result is
        // not checked against the sid and falls back to this group's locally stored members; a
        // SQLException there shows a toast instead.
        if (event.getResult() == ResultType.SUCCESS) {
            if (event.getMemberList().getTeam_id().equals(sid)) {
                members = event.getMemberList().getMemberList();
                handleData(members);
            }
        } else {
            try {
                members = groupChatManager.getLocalGroupMemberInfo(sid).getMembers();
                handleData(members);
            } catch (SQLException e) {
                ToastBean.getInstance().showToast(com.branoro.connect.R.string.mc_hit_get_team_member_failed);
            }

        }

    }

    void refreshView(List<GroupMemberSortModel> models) {
        adapter.setData(models);
        adapter.notifyDataSetChanged();
        // An empty model list, or one the adapter reports as zero rows, shows the empty layout in
        // place of the list.
        if (adapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    /**
     * This helper and the ones below it pass calls through to the host ContactChooserActivity.
     * Under any other host, the void helpers do nothing and the getters return a fixed default.
     */
    private void addJid(String account, String accountApp, String nickInGroup) {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity)getActivity()).addUid(account, accountApp, nickInGroup);
        }
    }
    private void removeJid(String account, String accountApp) {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity)getActivity()).removeUid(account, accountApp, 1);
        }
    }
    /**
     * Returns null under other hosts. getOriginalJids returns an empty set instead, so the click
     * handler's contains call on it always has a set to work on.
     */
    private Set<UserIdentifierInfo> getJids() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity)getActivity()).getUidList();
        }
        return null;
    }

    private Set<UserIdentifierInfo> getOriginalJids() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity)getActivity()).getOriginalUidList();
        }
        return new HashSet<>();
    }

    /**
     * Because && binds tighter than ||, this is true when from equals "invite_colleague" or does
     * not contain "notdel". For example, "invite_colleague" gives true, "a_notdel" gives false,
     * and "abc" gives true.
     */
    private boolean isDel() {
        if (getActivity() instanceof ContactChooserActivity) {
            return !TextUtils.isEmpty(((ContactChooserActivity) getActivity()).getFrom()) &&
                    ((ContactChooserActivity)getActivity()).getFrom().equals("invite_colleague") ||
                            !((ContactChooserActivity) getActivity()).getFrom().contains("notdel");
        }
        return false;

    }

    private boolean getIsChoonse() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity)getActivity()).getIsChoonse();
        }
        return false;
    }

    private void refreshSelected() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity)getActivity()).refreshSelected();
        }
    }
    /**
     * With the default false, members that were originally selected cannot be unticked.
     */
    private boolean getCancelAble() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity)getActivity()).getCancelAble();
        }
        return false;
    }

    private void setResult(String account, String accountApp) {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity)getActivity()).setResult(account, accountApp, false);
        }
    }

    /**
     * Redraws the rows, including checkbox state from the host's selection, without requesting the
     * member list again.
     */
    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // In each instrumented lifecycle method, the begin calls wrap the super call and the end
        // calls follow it, so each traced span covers the framework work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.branoro.fragment.GroupMemberListChooserFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.branoro.fragment.GroupMemberListChooserFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.GroupMemberListChooserFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.GroupMemberListChooserFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
