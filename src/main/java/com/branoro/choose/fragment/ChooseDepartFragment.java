/*
 * Shows one level of an organization tree as a checkable department list, with a horizontal
 * breadcrumb row above it, and acts as the view for a presenter that owns all navigation and
 * choice state. Taps in either list go to the presenter, which calls back showCurNode,
 * showCurCrumbs, refreshNodes or onUpToLimit. Each display callback runs its work on the main
 * thread and is tied to the fragment lifecycle up to DESTROY. The choice limit is read from the
 * arguments in onCreateView, before onViewCreated builds the presenter with it.
 */
package com.branoro.choose.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.OrganizationBean;
import com.branoro.bean.ToastBean;
import com.branoro.choose.adapter.ChooseDepartAdapter;
import com.branoro.choose.adapter.OrganizationTitleAdapter;
import com.branoro.choose.presenter.ChooseNodePresenter;
import com.branoro.choose.presenter.impl.ChooseNodePresenterImpl;
import com.branoro.choose.view.ChooseNodeActivityView;
import com.branoro.choose.view.ChooseNodeView;
import com.branoro.connect.R;
import com.branoro.fragment.McBaseFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationNode;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.List;
import java.util.Set;

@NBSInstrumented
public class ChooseDepartFragment extends McBaseFragment implements ChooseNodeView {

    /**
     * Key used both for the fragment arguments and for the saved instance state.
     */
    public static final String EXTRA_LIMIT = "limit";
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.recyclerView)
    RecyclerView crumbRecyclerView;
    @BindView(com.branoro.R.id.listView)
    ListView listView;
    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;

    private ChooseDepartAdapter curChildrenNodeAdapter;
    private OrganizationTitleAdapter crumbAdapter;//面包屑路径
    private ChooseNodePresenter presenter;
    /**
     * Ids of the nodes the user may open; null means any node may be opened (see onSelect).
     */
    private Set<String> ids;
    /**
     * Maximum number of departments that may be chosen, handed to the presenter when it is
     * constructed.
     */
    private int limit;

    /**
     * The presenter is only assigned in onViewCreated, so this method and the public delegates
     * below must not be called before the view exists.
     */
    public boolean preOrgan(){
        return presenter.preDepart();
    }

    public void clearChoose(){
        presenter.clearChoose();
    }

    public void cancelChoose(OrganizationNode node){
        presenter.cancelChoose(node);
    }

    public List<OrganizationNode> getChooseNodes(){
        return presenter.getChooseNodes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.branoro.choose.fragment.ChooseDepartFragment", container);
        View inflate = inflater.inflate(R.layout.fragment_organization_groups_choose,container, false);
        ButterKnife.bind(this,inflate);
        // Must be read here because onViewCreated passes it to the presenter; a missing key yields
        // 0.
        limit = getArguments().getInt(EXTRA_LIMIT);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.branoro.choose.fragment.ChooseDepartFragment");
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        presenter = new ChooseNodePresenterImpl(this, limit);
        afterViews();
    }

    /**
     * 控件初始化
     */
    void afterViews() {
        curChildrenNodeAdapter = new ChooseDepartAdapter();
        crumbAdapter = new OrganizationTitleAdapter();

        // Fetched each time the views are set up; a null result turns off the restriction checked
        // in onSelect.
        ids = OrganizationBean.getInstance().getParentIds();
        curChildrenNodeAdapter.setOnCheckOrSelect(new ChooseDepartAdapter.OnCheckOrSelect() {
            @Override
            public void onSelect(OrganizationNode node, View view) {
                // 如果存在根目录id集合并且不包含在内，则禁止点击进入
                if (ids != null && !ids.contains(node.getId())) {
                    return ;
                }
                presenter.selectNode(node);
            }

            @Override
            public void onCheck(OrganizationNode node, View view) {
                // The node is toggled, so a second tap on a chosen node removes it.
                presenter.toggleChoose(node);
                presenter.checkLimit();
            }

            // The adapter asks these three questions for each row; they only forward to the
            // presenter, so enabled and checked states follow its model.
            @Override
            public boolean canSelect(OrganizationNode node, int position) {
                return presenter.canSelect(node);
            }

            @Override
            public boolean canCheck(OrganizationNode node, int position) {
                return presenter.canChoose(node);
            }

            @Override
            public boolean isChecked(OrganizationNode node, int position) {
                return presenter.isChoose(node);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading resumes only when the list stops and pauses during fling or
                // touch scroll.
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
        // The horizontal layout keeps the whole breadcrumb path on one scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        crumbRecyclerView.setLayoutManager(layoutManager);
        crumbRecyclerView.setHasFixedSize(true);
        listView.setAdapter(curChildrenNodeAdapter);
        crumbRecyclerView.setAdapter(crumbAdapter);
        crumbAdapter.setOnItemClickListener(new OrganizationTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, OrganizationNode node) {
                // Only the position is passed; the presenter looks the node up in its own crumb
                // list.
                presenter.selectCrumbNode(position);
            }
        });
        //自动跳转到部门层级列表
        presenter.navToCurDepart(true);
    }

    @Override
    public void showCurNode(final List<OrganizationNode> nodes) {
        // The empty Observable completes as soon as it is subscribed, so the doOnTerminate action
        // runs exactly once. Because subscribeOn puts the subscription on the main thread, the
        // adapter and view updates happen there whichever thread calls this method.
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        curChildrenNodeAdapter.setData(nodes);
                        curChildrenNodeAdapter.notifyDataSetChanged();
                        // A level with no children, such as a department with no sub-departments,
                        // shows the empty layout instead of a blank list.
                        if (curChildrenNodeAdapter.getCount()<=0){
                            empty_layout.setVisibility(View.VISIBLE);
                        }else {
                            empty_layout.setVisibility(View.GONE);
                        }
                       // Reached on both branches, so the loading indicator is cleared even for an
                       // empty level.
                       hideLoading();
                    }
                }).subscribe();
    }

    @Override
    public void showCurCrumbs(final List<OrganizationNode> nodes) {
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        crumbAdapter.setData(nodes);
                        crumbAdapter.notifyDataSetChanged();
                        // Scrolls toward the end of the row so the last, deepest crumb comes into
                        // view.
                        crumbRecyclerView.smoothScrollToPosition(crumbAdapter.getItemCount());
                    }
                }).subscribe();
    }

    @Override
    public void refreshNodes() {
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Only redraws the rows so that checked and enabled states are asked
                        // again; the data set is left unchanged.
                        curChildrenNodeAdapter.notifyDataSetChanged();
                        // A host activity that does not implement ChooseNodeActivityView is not
                        // told that the choice changed.
                        if (getActivity() instanceof ChooseNodeActivityView){
                            ((ChooseNodeActivityView) getActivity()).refreshChoose();
                        }
                    }
                }).subscribe();
    }

    @Override
    public void onUpToLimit(int limit) {
        // The limit value is formatted into the string resource.
        ToastBean.getInstance().showToast(getString(R.string.mc_choose_depart_most,limit));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null){
            // Falls back to 20 only when the bundle lacks the key; a null bundle keeps the value
            // read in onCreateView.
            limit = savedInstanceState.getInt(EXTRA_LIMIT, 20);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current limit so that onViewStateRestored can read it back after recreation.
        outState.putInt(EXTRA_LIMIT,limit);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the super call and ends after it, so the traced span includes the
        // base fragment's work. The other lifecycle overrides below follow the same pattern.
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
                "com.branoro.choose.fragment.ChooseDepartFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.branoro.choose.fragment.ChooseDepartFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.choose.fragment.ChooseDepartFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.choose.fragment.ChooseDepartFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
