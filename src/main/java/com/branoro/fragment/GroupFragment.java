/*
 * Shows the user's group chats in a pull-to-refresh list with collapsible sticky headers. The
 * locally stored copy is drawn first, then a server fetch is requested. afterViews wires the
 * adapter, the search bar and the click, delete, refresh and header listeners, then calls
 * handleCacheData, which reads the team DAO, and handleData, which asks GroupChatManager for
 * groups whose result arrives later as EventBus events. Both paths end in sortAndRefreshData,
 * which orders the teams and hands them to refreshView. Quit, dismiss, create and join events
 * reload from the local store; a create or join that arrives while the fragment is paused only
 * sets refreshData, so the reload happens in onResume.
 */
package com.branoro.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableStickyListHeadersListView;
import com.drarezo.decorate.WaterMarkHelperKt;
import com.branoro.R;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.adapter.GroupListAdapter;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.SessionBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.events.TeamInfoChangeEvent;
import com.branoro.im.sdk.events.TeamJoinEvent;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.events.TeamLoadedFailedEvent;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.utils.AppUtil;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupFragment extends McBaseFragment {

    @BindView(R.id.pullToRefreshListView)
    PullToRefreshExpandableStickyListHeadersListView pullToRefreshListView;
    @BindView(R.id.empty_layout)
    View                                                empty_layout;
    @BindView(R.id.empty_tv)
    TextView                                            empty_tv;
    GroupListAdapter                                    adapter;
    ExpandableStickyListHeadersListView                 stickyListHeadersListView;

    /**
     * isLm and quantity are copied from the arguments bundle by getExtra.
     */
    boolean                                             isLm;
    int                                                 quantity;

    /**
     * Assigned in afterViews; sortAndRefreshData uses it to keep only GROUPCHAT sessions, so
     * afterViews must run before any sort.
     */
    private SidManager sidManager;
    /**
     * The bundle keys written here must match the ones getExtra reads back.
     */
    public static GroupFragment newInstance(boolean isLm, int quantity) {
        GroupFragment fragment = new GroupFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLm", isLm);
        bundle.putInt("quantity", quantity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_common_pullrefresh_stickylistheaderslistview, container, false);
        // Binding must happen before afterViews, because afterViews uses pullToRefreshListView
        // straight away.
        ButterKnife.bind(this, view);
        getExtra();
        afterViews();
        return view;
    }

    private void getExtra() {
        Bundle bundle = getArguments();
        // getArguments returns null for an instance not built through newInstance, and this line
        // would then throw.
        isLm = bundle.getBoolean("isLm");
        quantity = bundle.getInt("quantity");
    }

    /**
     * Set by join or create events that arrive while the fragment is not resumed; onResume acts on
     * it once and clears it.
     */
    private boolean refreshData = false;

    @Override
    public void onResume() {
        super.onResume();
        if (refreshData) {
            handleCacheData();
            // The flag is cleared so that later resumes do not query the store again until another
            // join or create event sets it.
            refreshData = false;
        }
    }



    @NonNull
    private String getWaterMark() {
        return WaterMarkHelperKt.getWaterMark();
    }

    void afterViews() {
        sidManager = MIMClient.getManager(SidManager.class);
        adapter = new GroupListAdapter();
        stickyListHeadersListView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.getRefreshableView().addHeaderView(createDiscussionSearchBar());
        stickyListHeadersListView.setAdapter(adapter);
        // The watermark is drawn only when the flag allows it and the helper returns a non-empty
        // string; otherwise the list has no foreground.
        if (DifferentBean.getInstance().showOrgWaterMark()) {
            final String string = getWaterMark();
            if(!TextUtils.isEmpty(string)) {
                WaterMarkDrawable drawable = new WaterMarkDrawable(string);
                stickyListHeadersListView.setForeground(drawable);
            }

        }

        // Only a downward pull at the top starts a refresh, and overscroll feedback is turned off.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);

        adapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                TeamInfo teamInfo = adapter.getItem(position);
                if (teamInfo != null) {
                    // The team id is passed as both sid and uid of the chat screen.
                    ChatActivity.intent(mActivity)
                            .sid(teamInfo.getTeam_id())
                            .name(teamInfo.getName())
                            .uid(teamInfo.getTeam_id())
                            .start();
                }

            }
        });

        adapter.setOnItemDeleteListener(new GroupListAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(View fontView, int position, final TeamInfo teamInfo) {
                // The spinner shown here is hidden by dialog cancel or the negative button; on the
                // positive path nothing here hides it, and handleCacheData, which the quit and
                // dismiss events trigger, calls hideLoading.
                showLoading();
                // If the current user owns the team, confirming dismisses it for everyone;
                // otherwise confirming only leaves it. A team with a null owner would throw here.
                if (teamInfo.getOwner().equals(MapSDK.getUid())) {
                    new AlertDialog.Builder(fontView.getContext())
                            .setMessage(R.string.warning_destroy_group)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    hideLoading();
                                }
                            })
                            .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty Observable completes as soon as it is subscribed on
                                    // the appPool thread, so doOnTerminate runs dismissTeam there,
                                    // off the main thread.
                                    Observable.empty().subscribeOn(AppUtil.appPool())
                                            .doOnTerminate(new Action() {
                                                @Override
                                                public void run() throws Exception {
                                                    MIMClient.getManager(GroupChatManager.class).dismissTeam(teamInfo.getTeam_id(), MapSDK.getUid());
                                                }
                                            }).subscribe();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideLoading();
                        }
                    })
                            .show();


                } else {
                    new AlertDialog.Builder(fontView.getContext())
                            .setMessage(R.string.warning_quit_group)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    hideLoading();
                                }
                            })
                            .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same empty-Observable pattern as the dismiss branch, so
                                    // leaveTeam runs on the appPool thread.
                                    Observable.empty().subscribeOn(AppUtil.appPool())
                                            .doOnTerminate(new Action() {
                                                @Override
                                                public void run() throws Exception {
                                                    MIMClient.getManager(GroupChatManager.class).leaveTeam(teamInfo.getTeam_id(), MapSDK.getUid());
                                                }
                                            }).subscribe();


                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideLoading();
                        }
                    })
                            .show();
                }
            }
        });

        // A manual pull only requests the server fetch; the list is redrawn when the resulting
        // TeamLoadedEvent arrives.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableStickyListHeadersListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableStickyListHeadersListView> refreshView) {
                handleData();
            }
        });

        stickyListHeadersListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId,
                                      boolean currentlySticky) {
                ImageView imageView = (ImageView) header.findViewById(R.id.group_icon);
                // Clicking a header toggles its section and swaps the arrow: pointing down when
                // expanded, pointing right when collapsed.
                if (stickyListHeadersListView.isHeaderCollapsed(headerId)) {
                    stickyListHeadersListView.expand(headerId);
                    imageView.setImageResource(R.drawable.mc_ic_expand_bottom);
                } else {
                    stickyListHeadersListView.collapse(headerId);
                    imageView.setImageResource(R.drawable.mc_ic_expand_right);
                }
            }
        });
        // The cache is drawn first for immediate content; the server request follows.
        handleCacheData();
        handleData();
    }

    /**
     * Builds the 40dp search row that sits above the group rows; tapping it opens SearchActivity
     * with the group and result flags combined.
     */
    public View createDiscussionSearchBar() {
        View searchView = LayoutInflater.from(mContext).inflate(R.layout.view_mc_gray_common_search, null);
        // The view is inflated without a parent, so it has no layout params;
        // AbsListView.LayoutParams is the type a list header needs.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(searchView.getContext(), 40));
        searchView.setLayoutParams(lp);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getActivity(), null, SearchActivity.FLAG_GROUP | SearchActivity.FLAG_RESULT, null);
            }
        });
        return searchView;
    }


    /**
     * Reads all stored teams on an io thread and sorts them on the main thread. The subscription
     * is dropped on DESTROY, so a late query result is not delivered to a destroyed fragment.
     */
    private void handleCacheData() {
        hideLoading();
        Flowable.fromCallable(new Callable<List<TeamInfo>>() {

            @Override
            public List<TeamInfo> call() throws Exception {
                return DaoFactory.getTeamInfoDao().queryList();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<TeamInfo>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<List<TeamInfo>>() {
                    @Override
                    public void accept(List<TeamInfo> teamInfos) throws Exception {
                        sortAndRefreshData(teamInfos);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamLoadedEvent event) {
        // A null team list leaves the current rows as they are, but the spinner is still hidden.
        List<TeamInfo> teamInfos = event.getTeamInfos();
        if (teamInfos != null) {
            sortAndRefreshData(teamInfos);
        }
        hideLoading();
    }

    private void handleData() {
        showLoading(true);
        // The DESTROY binding sits before doOnNext, so destroying the fragment before the io
        // thread runs skips the getGroups call.
        Flowable.just(true).subscribeOn(Schedulers.io())
                .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) throws Exception {
                        // showLoading is called on the calling thread before subscribing; the
                        // actual group list comes back through TeamLoadedEvent or
                        // TeamLoadedFailedEvent.
                        MIMClient.getManager(GroupChatManager.class).getGroups(MIMClient.getUsername(), "");
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // This hides the spinner once getGroups has returned on the io thread, without
                // waiting for the load event.
                hideLoading();
            }
        });
    }


    /**
     * 从sqlite中查询到列表之后，先排序，然后更新UI
     */
    private void sortAndRefreshData(final List<TeamInfo> teamInfos) {
        // Example: with sessions in the order [G2, a private chat, G5] and teams [T1, T2, T5, T7],
        // of which T5 and T7 are owned by the user, the group sessions are [G2, G5]. The list is
        // then reordered to [T2, T5, T1, T7], and the output is [T5, T7, T2, T1].
        Flowable.create(new FlowableOnSubscribe<List<TeamInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<List<TeamInfo>> e) throws Exception {
                List<IMSession> imSessions = new ArrayList<>();
                List<IMSession> sessions = SessionBean.getInstance().queryForShow();
                if (sessions != null && sessions.size() > 0) {
                    for (IMSession session : sessions) {
                        // Sessions with a null sid, or whose sid is not a group chat, are left out
                        // of the ordering.
                        if (session.getSid() != null && sidManager.getType(session.getSid()) == SidType.GROUPCHAT) {
                            imSessions.add(session);
                        }
                    }
                }

                List<TeamInfo> ownerTeams = new ArrayList<>();
                List<TeamInfo> participateTeams = new ArrayList<>();
                List<TeamInfo> teamInfolist = new ArrayList<>();
                // Reordering happens only when there are both teams and group sessions; otherwise
                // the incoming order is kept.
                if (teamInfos != null && teamInfos.size() > 0 && imSessions.size() > 0) {
                    List<TeamInfo> orderTeams = new ArrayList<>();
                    for (int l = 0; l < imSessions.size(); l++) {
                        for (TeamInfo teamInfo : teamInfos) {
                            if (TextUtils.equals(teamInfo.getTeam_id(), imSessions.get(l).getSid())) {
                                orderTeams.add(teamInfo);
                            }
                        }
                    }

                    // This reorders the caller's own list in place. Teams that have a visible
                    // session move to the front in session order, and the others keep their
                    // relative order after them.
                    teamInfos.removeAll(orderTeams);
                    teamInfos.addAll(0,orderTeams);
                }
                if (teamInfos != null && teamInfos.size() > 0) {
                    for (TeamInfo team : teamInfos) {
                        // The output lists the user's own teams first and joined teams second, and
                        // each part keeps the order produced by the session step.
                        if (team.getOwner().equals(MapSDK.getUid())) {
                            ownerTeams.add(team);
                        } else {
                            participateTeams.add(team);
                        }
                    }
                }

                teamInfolist.addAll(ownerTeams);
                teamInfolist.addAll(participateTeams);
                e.onNext(teamInfolist);
                e.onComplete();
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        pullToRefreshListView.onRefreshComplete();
                    }
                })
                .compose(this.<List<TeamInfo>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TeamInfo>>() {
                               @Override
                               public void accept(List<TeamInfo> teams) throws Exception {
                                   refreshView(teams, null);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {

                                   MLog.e(throwable);
                               }
                           }

                );
    }

    /**
     * Replaces the adapter data and switches between the empty notice and the list. A non-empty
     * list expands the sections with header ids 0 and 1. Exceptions are only printed, so a failure
     * here leaves whatever was drawn before. The map argument is not read.
     */
    void refreshView(Collection<TeamInfo> data, Map<String, Integer> map) {
        try {
            adapter.setData(data);
            adapter.notifyDataSetChanged();

            if (pullToRefreshListView != null) {
                pullToRefreshListView.onRefreshComplete();
            }

            // The empty state covers both a user with no teams and a failed or empty local read.
            if (adapter.getCount() <= 0) {
                empty_layout.setVisibility(View.VISIBLE);
                empty_tv.setText(getString(R.string.did_not_join_any_group));
            } else {
                stickyListHeadersListView.expand(0);
                stickyListHeadersListView.expand(1);
                empty_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamQuitEvent event) {
        handleCacheData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupDismissEvent event) {
        handleCacheData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamLoadedFailedEvent event) {
        hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamCreatedEvent event) {
        //加群的时候，可能当前没有当前页面导致刷新及时，增加一个属性，onresume刷新页面；
        if (isResumed()) {
            handleCacheData();
        } else {
            refreshData = true;
        }
    }

    /**
     * Only the name of the first row with the same team id is updated in place; other changed
     * fields are not applied, and a team not in the list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamInfoChangeEvent event) {
        TeamInfo teamInfo = event.getTeamInfo();
        List<TeamInfo> datas = adapter.getDatas();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (TextUtils.equals(teamInfo.getTeam_id(), datas.get(i).getTeam_id())) {
                    adapter.getItem(i).setName(teamInfo.getName());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

        } else {
            return;
        }
    }

    /**
     * Handled the same way as TeamCreatedEvent: reload now if resumed, otherwise defer to
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamJoinEvent event) {
        //加群的时候，可能当前没有当前页面导致刷新及时，增加一个属性，onresume刷新页面；
        if (isResumed()) {
            handleCacheData();
        } else {
            refreshData = true;
        }
    }

    /**
     * Every hideLoading also ends the pull-to-refresh animation, which is why each path that
     * clears the spinner also stops the pull indicator.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        pullToRefreshListView.onRefreshComplete();
    }

}
