/*
 * A fragment that lets the user browse an organization tree. A horizontal breadcrumb row
 * (nodeTitle) shows the path of departments, and a cursor-backed list shows the children of the
 * last department in that path. onViewCreated wires both adapters and then calls navigateTo, which
 * resolves a user, builds the department path from the root and loads the children of the
 * department at its end. Clicking a department in the list, clicking a breadcrumb entry, or
 * calling goBack all route through spreadDept, which saves the list scroll state of currentNode
 * before loading the new department. mMode decides whether children include people, whether search
 * is shown, and what a search click opens.
 */
package com.branoro.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.drarezo.decorate.WaterMarkHelperKt;
import com.branoro.ConnectApplication;
import com.branoro.activity.SearchActivity;
import com.branoro.activity.VCardActivity;
import com.branoro.adapter.NewOrganizationAdapter;
import com.branoro.bean.DifferentBean;
import com.branoro.choose.adapter.OrganizationTitleAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.model.ObjString;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.events.ContactChangeEvent;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.trello.rxlifecycle2.android.FragmentEvent;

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
import java.util.Set;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each mode constant below is a value for mMode. NORMAL opens a contact card on a user click, and
 * the two user modes and the department mode drive checkbox selection inside
 * NewOrganizationAdapter.
 */
@NBSInstrumented
public class NewOrganizationFragment extends McBaseChooserFragment {
    @BindView(R.id.node_title)
    public RecyclerView nodeTitle;
    /**
     * Every mode except MODE_SELECT_DEPT is below it numerically, so the `mMode <
     * MODE_SELECT_DEPT` checks load people and departments for modes 0 to 2 and only departments
     * for mode 3.
     */
    public int mMode = MODE_NORMAL;
    /**
     * 普通模式，可查看详情
     */
    public static final int MODE_NORMAL = 0;
    /**
     * 选一个人
     */
    public static final int MODE_SELECT_SINGLE_USER = 0x1;
    /**
     * 选多个人
     */
    public static final int MODE_SELECT_USER = 0x2;
    /**
     * 选多个部门
     */
    public static final int MODE_SELECT_DEPT = 0x3;
    @BindView(R.id.refresh_layout)
    PullToRefreshRecyclerView refreshLayout;
    @BindView(R.id.progressBar)
    MaterialProgressBar progressBar;
    @BindView(R.id.search)
    public FrameLayout search;
    @BindView(R.id.list_container)
    public FrameLayout listContainer;
    /**
     * Saved LinearLayoutManager states. spreadDept writes an entry keyed by the id of the
     * department being left, so scroll positions can be restored later. Nothing in this class
     * removes entries.
     */
    public ArrayMap<String,Parcelable> stateMap = new ArrayMap<>(8);
    RecyclerView mRecyclerView;
    private NewOrganizationAdapter mAdapter;
    private OrganizationTitleAdapter mTitleAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private OrganizationUser currentUser;
    private OrgRequestHeaderBuilder mBuilder;
    /**
     * The department whose children the list currently shows. It is set on an IO thread in
     * navigateTo and on the main thread in spreadDept, and it is null until the first navigation
     * reaches that point.
     */
    private OrganizationNode currentNode;
    /**
     * When true, navigateTo puts only the root into the breadcrumb and opens the root's children.
     */
    private boolean onlyRoot;
    /**
     * The selection sets for department and user modes. They are handed to NewOrganizationAdapter
     * in onViewCreated and stay null for the first two factories.
     */
    private Set<OrganizationNode> mDeptSet;
    private Set<UserIdentifierInfo> mUserSet;
    private NewOrganizationAdapter.OnCheckChangeListener mListener;

    /**
     * mMode stays MODE_NORMAL. currentUser picks the starting department, and a null user makes
     * navigateTo fetch one through MapSDK.
     */
    public static NewOrganizationFragment newInstance(OrganizationUser currentUser) {
        NewOrganizationFragment fragment = new NewOrganizationFragment();
        fragment.currentUser = currentUser;
        return fragment;
    }

    public static NewOrganizationFragment newInstance(OrganizationUser currentUser, boolean onlyRoot) {
        NewOrganizationFragment fragment = new NewOrganizationFragment();
        fragment.currentUser = currentUser;
        fragment.onlyRoot = onlyRoot;
        return fragment;
    }

    /**
     * currentUser is left null, so navigateTo will fetch the user from MapSDK.getUid() and
     * MapSDK.getBaseAppKey() and open that user's department path.
     */
    public static NewOrganizationFragment newInstance(int mode, Set<OrganizationNode> mSelectDept, Set<UserIdentifierInfo> mSelectUser, NewOrganizationAdapter.OnCheckChangeListener listener) {
        NewOrganizationFragment fragment = new NewOrganizationFragment();
        fragment.mMode = mode;
        fragment.mListener = listener;
        fragment.mDeptSet = mSelectDept;
        fragment.mUserSet = mSelectUser;
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_organization, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Search shows in normal mode, and in department mode only if showSearchLayout() returns
        // true, which this class's body never does. Both user-selection modes hide it.
        search.setVisibility(mMode == MODE_NORMAL || (mMode == MODE_SELECT_DEPT && showSearchLayout()) ? View.VISIBLE : View.GONE);
        mRecyclerView = refreshLayout.getRefreshableView();
        // Pull-to-refresh is turned off, so the wrapper is used only for its inner RecyclerView.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        mTitleAdapter = new OrganizationTitleAdapter();
        mTitleAdapter.setOnItemClickListener(new OrganizationTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, OrganizationNode node) {
                // The breadcrumb is trimmed with remove(position) only when it has more than one
                // entry, so a lone root entry is never removed. The clicked department is then
                // reloaded.
                if (mTitleAdapter.getItemCount() > 1) {
                    mTitleAdapter.remove(position);
                }
                spreadDept((OrganizationDepart) node, new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                });
            }
        });
        nodeTitle.setAdapter(mTitleAdapter);
        LinearLayoutManager titleLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        nodeTitle.setLayoutManager(titleLayoutManager);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter receives the mode and the shared selection sets, so check state shows
        // through them. It must exist before navigateTo runs, because the subscriber calls
        // mAdapter.changeCursor.
        mAdapter = new NewOrganizationAdapter(mMode, mDeptSet, mUserSet);
        mAdapter.setShowDepartmentCount(showDepartmentCount());
        mAdapter.setOnCheckChangeListener(mListener);
        mAdapter.setOnItemClickListener(new NewOrganizationAdapter.OnItemClickListener() {
            @Override
            public void onClick(final NewOrganizationAdapter.ViewHolder holder, final OrganizationNode node) {
                // Clicking a department drills down. The breadcrumb gets the department appended
                // only in the terminate action, which doOnTerminate runs after the load completes
                // or fails.
                if (node instanceof OrganizationDepart) {
                    spreadDept((OrganizationDepart) node, new Action() {
                        @Override
                        public void run() throws Exception {
                            hideLoading();
                            mTitleAdapter.add((OrganizationDepart) node);
                            nodeTitle.smoothScrollToPosition(mTitleAdapter.getItemCount());
                        }
                    });
                } else {
                    // Any non-department node opens a contact card keyed by its id. Only
                    // OrganizationUser nodes add appkey and departmentNumber extras.
                    Intent userIntent = new Intent(mContext, VCardActivity.class);
                    userIntent.putExtra("uid", node.getId());
                    if (node instanceof OrganizationUser) {
                        OrganizationUser user = (OrganizationUser) node;
                        userIntent.putExtra("appkey", user.getAppkey());
                        userIntent.putExtra("departmentNumber", user.getDepartmentnumber());
                    }
                    userIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(userIntent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Animations are turned off on both lists, so cursor swaps and breadcrumb edits redraw at
        // once.
        closeAnim(nodeTitle);
        closeAnim(mRecyclerView);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-user mode searches contacts and department mode searches departments,
                // both with FLAG_RESULT and a request code. Every other mode, including
                // MODE_SELECT_USER (whose search is hidden), falls through to the plain search.
                if (mMode == MODE_SELECT_SINGLE_USER) {
                    //选人
                    SearchActivity.startForResult(getActivity(), SearchActivity.REQUEST_ORG_USER_ITEM_CLICK,
                            null, SearchActivity.FLAG_CONTACTS | SearchActivity.FLAG_RESULT, null);
                } else if (mMode == MODE_SELECT_DEPT) {
                    SearchActivity.startForResult(getActivity(), SearchActivity.REQUEST_ORG_DEPT_ITEM_CLICK,
                            null, SearchActivity.FLAG_DEPARTMENT | SearchActivity.FLAG_RESULT, null);
                } else {
                    startNormalSearch();
                }
            }
        });
        // This must be set before navigateTo, because the user, department and child queries in
        // the chain all receive mBuilder.
        mBuilder = OrgRequestHeaderBuilder.max();
        navigateTo(currentUser, mMode == MODE_SELECT_DEPT);
        // The watermark is set as the foreground of the list container, so it draws over the list
        // rows.
        if(DifferentBean.getInstance().showOrgWaterMark()){
            WaterMarkDrawable drawable = new WaterMarkDrawable(getWaterMark());
            listContainer.setForeground(drawable);
        }
    }

    private void startNormalSearch() {
        // The integer flag is passed unchanged to SearchActivity.start.
        SearchActivity.start(getActivity(), null, 17, null);
    }

    public void setOnlyRoot(boolean onlyRoot) {
        this.onlyRoot = onlyRoot;
    }

    @NonNull
    private String getWaterMark(){
        return WaterMarkHelperKt.getWaterMarkOrg();
    }

    /**
     * The default body returns the list untouched. navigateTo uses the result as the breadcrumb
     * entries after the root.
     */
    @Pointcut
    public List<OrganizationDepart> filterVisible(Context context, List<OrganizationDepart> departs) {
        return departs;
    }


    /**
     * The default is false, which keeps search hidden in department mode.
     */
    @Pointcut
    public boolean showSearchLayout() {
        return false;
    }

    /**
     * The default is false. The value is passed to the adapter's setShowDepartmentCount.
     */
    @Pointcut
    private boolean showDepartmentCount() {
        return false;
    }

    /**
     * The default is false, so navigateTo puts the root at the head of the breadcrumb. A true
     * value uses the department list alone.
     */
    @Pointcut
    private boolean removeRoot(){
        return false;
    }
    /**
     * 点击部门下钻，需要请求数据
     */
    private void spreadDept(final OrganizationDepart dept, Action onSuccess) {
        /***
         * 当前目录保存滚动状态
         */
        if(currentNode != null){
            // The scroll position of the department being left is saved under its id before
            // currentNode moves on.
            stateMap.put(currentNode.getId(),mLinearLayoutManager.onSaveInstanceState());
        }
        currentNode = dept;
        Observable<Cursor> observable;
        // Modes 0 to 2 load people and departments using the request header builder. Department
        // mode loads only child departments.
        if (mMode < MODE_SELECT_DEPT) {
            observable = Organization.getInstance(getContext()).getChildrenCursor(mBuilder, dept);
        } else {
            observable = Organization.getInstance(getContext()).getChildrenDeptCursor(dept);
        }
        // showLoading runs on subscription and the query runs on IO. onSuccess (the caller's
        // action) is attached with doOnTerminate, so it runs on the main thread after either
        // completion or error. The subscription is disposed when the view is destroyed.
        observable
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Cursor, ObservableSource<Cursor>>() {
                    @Override
                    public ObservableSource<Cursor> apply(Cursor list) throws Exception {
                        return spreadBoeDept(list, dept);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(onSuccess)
                .compose(this.<Cursor>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Cursor>(getContext()) {
                    @Override
                    public void onSuccess(Cursor data) throws Exception {
                        // The new cursor replaces the adapter's data. The layout state looked up
                        // by the department's number is then passed to onRestoreInstanceState.
                        mAdapter.changeCursor(data);
                        //恢复
                        mLinearLayoutManager.onRestoreInstanceState(stateMap.get(dept.getDepartmentNumber()));
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                    }

                });
    }

    /**
     * This passes the cursor through unchanged, wrapped in a one-item Observable.
     */
    private ObservableSource<Cursor> spreadBoeDept(Cursor list, OrganizationDepart dept){
        return Observable.just(list);
    }
    /**
     * 关闭列表动画
     */
    private void closeAnim(RecyclerView view) {
        // Setting every duration to 0 removes add, change, move and remove animations. Turning off
        // change animations on a SimpleItemAnimator also stops the crossfade it would play for
        // changed rows.
        RecyclerView.ItemAnimator animator = view.getItemAnimator();
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void refresh() {
        // This rebinds visible rows against the current cursor without running a new query.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * It builds a user with only a department number and an empty uid. For example, "D1" makes the
     * chain call deptsInit for D1. An empty number makes navigateTo fetch the user instead.
     */
    public void navigateTo(String departmentNumber, boolean skipCurrentDept) {
        OrganizationUser goUser = new OrganizationUser();
        goUser.setDepartmentnumber(departmentNumber);
        navigateTo(goUser, skipCurrentDept);
    }

    public void navigateTo(final OrganizationUser user, final boolean skipCurrentDept) {
        // 如果user为空或者id和部门id都为空，需要重新拉取
        Observable.just(user == null || TextUtils.isEmpty(user.getUid()) && TextUtils.isEmpty(user.getDepartmentnumber()))
                .subscribeOn(Schedulers.io())
                .concatMap(new Function<Boolean, ObservableSource<OrganizationUser>>() {
                    // A fetch is needed when the user is null or when both uid and department
                    // number are empty (&& binds tighter than ||). Otherwise the given user passes
                    // through. The subscribeOn(io) nearest the source decides where this check
                    // runs.
                    @Override
                    public ObservableSource<OrganizationUser> apply(Boolean needGetUser) throws Exception {
                        if (needGetUser) {
                            return Organization.getInstance(getContext()).getUser(mBuilder, MapSDK.getUid(), MapSDK.getBaseAppKey());
                        } else {
                            return Observable.just(user);
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .flatMap(new Function<OrganizationUser, ObservableSource<List<OrganizationDepart>>>() {
                    @Override
                    public ObservableSource<List<OrganizationDepart>> apply(OrganizationUser user) throws Exception {
                        // 请求部门信息和人员信息并构建树
                        ObjString contactAccess = ConnectApplication.getInstance().getPrivilegesInfo().getContact_access();
                        // If the contact_access privilege string differs from the stored config
                        // value (null on one side counts as different unless both are null),
                        // accessFilter is called before any departments are loaded.
                        String version = Organization.getInstance(getContext()).getConfigContactAccess();
                        if (!TextUtils.equals(contactAccess==null?null:contactAccess.toString(), version)) {
                            Organization.getInstance(getContext()).accessFilter();
                        }
                        Observable<List<OrganizationDepart>> orgObserver;
                        // A user with a department number but no uid loads only the departments.
                        // Any user with a uid loads departments and employees.
                        if (user != null && TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(user.getDepartmentnumber())) {
                            orgObserver = Organization.getInstance(getContext()).deptsInit(mBuilder, user);
                        } else {
                            orgObserver = Organization.getInstance(getContext()).deptsAndEmpsInit(mBuilder, user);
                        }
                        return orgObserver;
                    }
                })
                .flatMap(new Function<List<OrganizationDepart>, ObservableSource<List<OrganizationDepart>>>() {
                    @Override
                    public ObservableSource<List<OrganizationDepart>> apply(List<OrganizationDepart> organizationDeparts) throws Exception {
                        // The map and the initBoeDeptData wrapper are both identity steps, so the
                        // department list arrives unchanged.
                        return initBoeDeptData(Observable.just(organizationDeparts)
                                .map(new Function<List<OrganizationDepart>, List<OrganizationDepart>>() {
                                    @Override
                                    public List<OrganizationDepart> apply(List<OrganizationDepart> organizationNodes) throws Exception {
                                        return organizationNodes;
                                    }
                                }));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<OrganizationDepart>, OrganizationDepart>() {
                    @Override
                    public OrganizationDepart apply(List<OrganizationDepart> deptList) throws Exception {
                        // This runs on the main thread because it updates the breadcrumb adapter.
                        // With root R and list [A, B], titles become [R, A, B], or [R] when
                        // onlyRoot is set. With skipCurrentDept they become [R, A], or [A] when
                        // removeRoot is set, but never fewer than one entry.
                        List<OrganizationNode> titles = new ArrayList<>();
                        if(!removeRoot()){
                            titles.add(Organization.getInstance(getContext()).getRoot());
                            if (!onlyRoot()) {
                                titles.addAll(filterVisible(getContext(), deptList));
                            }
                        }else{
                            titles.addAll(deptList);
                        }

                        // 跳过当前部门，返回指定部门
                        if (skipCurrentDept && titles.size() > 1) {
                            titles.remove(titles.size() - 1);
                        }
                        mTitleAdapter.setData(titles);
                        mTitleAdapter.notifyDataSetChanged();
                        nodeTitle.smoothScrollToPosition(titles.size());
                        // The last breadcrumb entry becomes the department to open, and it is cast
                        // to OrganizationDepart. An empty titles list, possible only when
                        // removeRoot is true and the list is empty, would make get(-1) throw and
                        // end the chain with an error.
                        return (OrganizationDepart) titles.get(titles.size() - 1);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<OrganizationDepart, ObservableSource<Cursor>>() {
                    @Override
                    public ObservableSource<Cursor> apply(OrganizationDepart dept) throws Exception {
                        // currentNode is recorded here, so the first spreadDept call after
                        // navigation saves this department's scroll state.
                        currentNode = dept;
                        Observable<Cursor> observable;
                        // In modes 0 to 2 the child cursor goes through initBoeUserData, which
                        // returns it unchanged.
                        if (mMode < MODE_SELECT_DEPT) {
                            observable = Organization.getInstance(getContext()).getChildrenCursor(mBuilder, dept);
                            return initBoeUserData(observable, dept);
                        } else {
                            observable = Organization.getInstance(getContext()).getChildrenDeptCursor(dept);
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    // Loading is hidden when the chain completes or errors. It is not hidden when
                    // the chain is disposed because the view was destroyed.
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .compose(this.<Cursor>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Cursor>(getContext()) {
                    @Override
                    public void onSuccess(Cursor response) throws Exception {
                        // The new cursor replaces whatever the adapter showed before. No scroll
                        // state is restored on this path.
                        mAdapter.changeCursor(response);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                    }
                });

    }

    /**
     * This returns its argument unchanged.
     */
    private ObservableSource<List<OrganizationDepart>> initBoeDeptData(ObservableSource<List<OrganizationDepart>> just) {
        return just;
    }

    /**
     * This returns the child cursor Observable unchanged.
     */
    private Observable<Cursor> initBoeUserData(Observable<Cursor> observable, OrganizationDepart dept) {
        return observable;
    }

    /**
     * This reads the onlyRoot field, which is set by the factory or setOnlyRoot.
     */
    private boolean onlyRoot(){
        return onlyRoot;
    }

    /**
     * It returns false when the view is not built yet or when the breadcrumb holds a single entry.
     * Otherwise it removes the entry at count minus two, reloads whatever entry is last after that
     * removal, and returns true.
     */
    public boolean goBack() {
        if (mTitleAdapter != null && mTitleAdapter.getItemCount() > 1) {
            int position = mTitleAdapter.getItemCount() - 2;
            mTitleAdapter.remove(position);
            spreadDept((OrganizationDepart) mTitleAdapter.getItem(mTitleAdapter.getItemCount() - 1), new Action() {
                @Override
                public void run() throws Exception {
                    hideLoading();
                }
            });
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.ChangeEvent event) {
        // The event is delivered on the main thread, and the handler rebinds rows without
        // reloading the cursor.
        mAdapter.notifyDataSetChanged();
    }
}
