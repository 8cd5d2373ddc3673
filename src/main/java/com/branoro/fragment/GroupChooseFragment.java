/*
 * Shows the stored teams as a list inside the contact chooser, and sends a tapped team either back
 * to the host activity as a result or on to that team's member list. onCreateView inflates and
 * binds the views, then afterViews builds the adapter once and starts handleData, which reads the
 * team table off the main thread and passes the rows to refreshView. In multi-forward mode the
 * adapter shows checkboxes, and each change is mirrored into the activity's selection. Every
 * activity cast assumes the host is a ContactChooserActivity.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.R;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.GroupListAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.model.SelectAble;
import com.branoro.type.OrganizationActionType;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

import org.reactivestreams.Subscription;

/**
 * 群列表
 */
@NBSInstrumented
public class GroupChooseFragment extends McBaseChooserFragment implements SelectAble<TeamInfo> {

    public NBSTraceUnit _nbs_trace;

    /**
     * Created once per fragment instance and kept when the view is rebuilt, so a rebuilt view
     * reuses the loaded rows instead of querying again.
     */
    private GroupListAdapter adapter;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.empty_layout)
    View empty_layout;

    public static GroupChooseFragment newInstance() {
        return new GroupChooseFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.GroupChooseFragment", container);
        // The layout must contain listView and empty_layout, because the binding requires both,
        // and binding has to happen before afterViews touches listView.
        View view = inflater.inflate(com.branoro.connect.R.layout.view_common_choose_listview, container, false);
        ButterKnife.bind(this, view);
        afterViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.GroupChooseFragment");
        return view;
    }

    void afterViews() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loads are paused during a drag or fling and resumed only once the list
                // settles, so rows that scroll past quickly do not each start a load.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    GlideUtil.resume();
                } else {
                    GlideUtil.pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // A non-null adapter means only the view is being rebuilt, so the existing adapter and its
        // data are reattached below and handleData is not run again.
        if (adapter == null) {
            // Checkboxes are shown only when the host activity supports multi-forward, and the
            // adapter is given that activity's uid list.
            if (getActivity() instanceof ContactChooserActivity && ((ContactChooserActivity) getActivity()).supportMultiForward()) {
                adapter = new GroupListAdapter(((ContactChooserActivity) getActivity()).getUidList());
                adapter.setSelectable(true);
            } else {
                adapter = new GroupListAdapter();
            }

            adapter.setSwipable(false);

            adapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes the adapter's current data, which is the list set by the
                    // last refreshView.
                    TeamInfo team = adapter.getDatas().get(position);
                    onSelect(team, view);
                }
            });
            adapter.setOnItemCheckChangeListener(new GroupListAdapter.OnItemCheckChangeListener() {
                @Override
                public void onCheckChange(boolean isChecked, TeamInfo team) {
                    // Checking adds the team to the activity's selection, and unchecking removes
                    // it by team id and app key. refreshSelected follows in both cases.
                    if (isChecked) {
                        ((ContactChooserActivity) getActivity()).addUid(team.getTeam_id(), team.getApp_key(), team.getName(), true);
                    } else {
                        ((ContactChooserActivity) getActivity()).removeUid(team.getTeam_id(), team.getApp_key(), 1);
                    }
                    ((ContactChooserActivity) getActivity()).refreshSelected();
                }
            });
            handleData();
        }
        listView.setAdapter(adapter);
    }


    @Override
    public void onSelect(final TeamInfo team, View view) {
        // A null team, or a null action type from the activity, does nothing. SHARE, FORWARDING,
        // SHARE_TO_MEIXIN and SELECT_FOR_PLUGIN finish with the team id as the result. Any other
        // action opens GroupMemberListChooserFragment for that team.
        if (team != null) {
            final OrganizationActionType actionType = ((ContactChooserActivity) getActivity()).getActionType();
            if (actionType != null) {
                switch (actionType) {
                    case SHARE:
                    case FORWARDING:
                    case SHARE_TO_MEIXIN:
                    case SELECT_FOR_PLUGIN:
                        ((ContactChooserActivity) getActivity()).setResult(team.getTeam_id(), null, true);
                        break;
                    default:
                        GroupMemberListChooserFragment fragment = GroupMemberListChooserFragment.getInstance(team.getTeam_id());
                        ((ContactChooserActivity) getActivity()).changeFragment(fragment);
                        break;
                }

            }
        }
    }

    @Override
    public void refresh() {
        // Only redraws from the adapter's current data and does not query the database again.
        adapter.notifyDataSetChanged();
    }

    /**
     * Emits the whole team table once and then completes. queryList runs on the io scheduler, the
     * loading indicator is shown on subscription and hidden on completion or error, and
     * refreshView receives the list on the main thread. bindUntilEvent(DESTROY) ends the stream
     * when the fragment is destroyed, and errors are only logged, which leaves the list unchanged.
     */
    void handleData() {
        Flowable.create(new FlowableOnSubscribe<List<TeamInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<List<TeamInfo>> e) throws Exception {
                // An empty table yields an empty list. A null result would make RxJava 2 signal a
                // NullPointerException, which ends up in the logging consumer.
                e.onNext(DaoFactory.getTeamInfoDao().queryList());
                e.onComplete();
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .compose(GroupChooseFragment.this.<List<TeamInfo>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TeamInfo>>() {
                    @Override
                    public void accept(List<TeamInfo> members) throws Exception {
                        refreshView(members);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    void refreshView(Collection<TeamInfo> datas) {
        // Replaces the adapter's rows wholesale. notifyDataSetChanged is what makes the ListView
        // redraw them.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each lifecycle override only wraps the superclass call in tracing calls, so any timing they
     * record includes the superclass work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.GroupChooseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.GroupChooseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.GroupChooseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.GroupChooseFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
