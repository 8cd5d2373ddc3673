/*
 * Shows the contact tab: a header row of entry points (address book, groups, search, organization,
 * service accounts, chat with your own PC) above an expandable list of contacts, grouped under
 * sticky section headers. The flow is: visibility, resume or an event calls refreshContactList;
 * that calls getDefaultContactsGroupById; refreshView then flattens and shows the result. The
 * refreshContactList and isFirst fields decide whether a load is still pending, so a refresh asked
 * for while the fragment is hidden or paused runs later. Header and footer views are inflated in
 * onCreateView and wired in afterView, which must run before any refresh touches them. A
 * successful load also rebuilds the application-wide set of starred contact keys and redraws the
 * optional watermark.
 */
package com.branoro.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableStickyListHeadersListView;
import com.drarezo.aop.IShowTipsAop;
import com.drarezo.decorate.WaterMarkHelperKt;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.ContactBookActivity;
import com.branoro.activity.GroupAndDiscussionActivity;
import com.branoro.activity.OrganizationActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.adapter.ContactGroupAdapter;
import com.branoro.bean.ContactBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.McLoginEvent;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactGroupInfo;
import com.branoro.model.ContactUserMap;
import com.branoro.rest.result.OrgObserver;
import com.branoro.serviceno.ServiceGroupActivity;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@NBSInstrumented
public class ContactGroupFragment extends McBaseAccessFragment implements IShowTipsAop {

    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.mc_common_title_left)
    TextView mc_common_title_left;
    @BindView(R.id.mc_common_title)
    TextView mc_common_title;
    @BindView(R.id.content_framelayout)
    FrameLayout content_framelayout;
    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;
    /**
     * Inflated in onCreateView with no parent and added to the list as its first header in
     * afterView; setUserVisibleHint checks it for null to tell whether the view exists yet.
     */
    public View header;
    /**
     * Shown as the only footer while the adapter holds no rows, and removed again once data
     * arrives.
     */
    private View footer;
    @BindView(com.branoro.R.id.pullToRefreshListView)
    public PullToRefreshExpandableStickyListHeadersListView pullToRefreshListView;
    public ExpandableStickyListHeadersListView expandableListView;
    /**
     * Created in onCreate, before any view exists, so afterView can attach it to the list right
     * away.
     */
    private ContactGroupAdapter adapter;
    private ContactBean contactBean;
    public TextView organization_tv;
    private View organization_update, service_update;
    private View group_layout; //**讨论分组
    /**
     * Set while a load is still owed. It starts true, is cleared at the start of every
     * refreshContactList, and is set again only by HideSyncLoadingEvent when the fragment is not
     * resumed, so the next onResume picks it up.
     */
    private boolean refreshContactList = true;
    private boolean isFirst = true;// 是否首次加载数据

    private String contact_group_common;
    private String mc_org_update_mobile_msg;
    private String mc_org_update_wifi_msg;
    private String my_pc;

    public ContactGroupFragment() {
    }

    @NonNull
    private String getWaterMark() {
        return WaterMarkHelperKt.getWaterMark();
    }

    @Pointcut
    public int getSearchFlag() {
        return 1114384;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Cache the shared bean, the adapter and the strings once per fragment instance, so they
        // survive view recreation and can be used by listeners without looking them up again.
        contactBean = ContactBean.getInstance(mContext);
        adapter = new ContactGroupAdapter(mContext);
        contact_group_common = getString(R.string.contact_group_common);
        mc_org_update_mobile_msg = getString(com.branoro.R.string.mc_org_update_mobile_msg);
        mc_org_update_wifi_msg = getString(com.branoro.R.string.mc_org_update_wifi_msg);
        my_pc = getString(R.string.my_pc);

        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.ContactGroupFragment", container);
        // Header and footer use a null root so they are not attached here; afterView adds the
        // header, and refreshView adds or removes the footer on demand.
        View view = getCreateView(inflater, container);
        header = inflater.inflate(R.layout.view_contact_header, null);
        footer = inflater.inflate(R.layout.view_contact_group_no_data, null);
        // Binding has to follow inflation and come before afterView, which reads
        // pullToRefreshListView and the title views.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.ContactGroupFragment");
        return view;
    }

    @Pointcut
    private View getCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_contact_group, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        afterView();
        // A visible hint that arrived before the view existed did nothing because header was null;
        // calling the setter again runs the first-load branch now that header is inflated.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Wires every header click, puts the header and adapter into the list, and sets up group
     * toggling, delete confirmation, pull-to-refresh and image-loading control. It runs once per
     * view.
     */
    private void afterView() {
        mc_common_title.setText(R.string.mc_home_contact);
        mc_common_title_left.setVisibility(View.GONE);
        organization_update = header.findViewById(R.id.organization_update);
        service_update = header.findViewById(R.id.service_update);
        group_layout = header.findViewById(R.id.group_layout);
        organization_tv = (TextView) header.findViewById(R.id.organization_tv);
        header.findViewById(R.id.address_book_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ContactBookActivity.start(getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        header.findViewById(R.id.group_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startActivity(new Intent(mContext, GroupAndDiscussionActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        header.findViewById(com.branoro.R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startSearchActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        header.findViewById(R.id.organization_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startOrgActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        header.findViewById(R.id.service_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startServiceNo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        header.findViewById(R.id.pc_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The chat session id pairs the current user's last uid with itself; a uid u1
                // gives "u1|u1", which opens a chat with the user's own PC under the my_pc title.
                String cid = ConnectApplication.getInstance().getLastUid() + "|" + ConnectApplication.getInstance().getLastUid();
                ChatActivity.intent(ContactGroupFragment.this.getActivity()).sid(cid).name(my_pc).uid(ConnectApplication.getInstance().getLastUid()).start();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // The pull-to-refresh wrapper owns the real list; headers, adapter and listeners must go
        // on the inner view it returns.
        expandableListView = pullToRefreshListView.getRefreshableView();
        expandableListView.addHeaderView(header);
        expandableListView.setAdapter(adapter);

        expandableListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                ImageView imageView = (ImageView) header.findViewById(R.id.group_icon);

                // The arrow icon follows the new state: pointing down once a group is expanded,
                // pointing right once it is collapsed.
                if (expandableListView.isHeaderCollapsed(headerId)) {
                    imageView.setImageResource(R.drawable.mc_ic_expand_bottom);
                    expandableListView.expand(headerId);

                } else {
                    expandableListView.collapse(headerId);
                    imageView.setImageResource(R.drawable.mc_ic_expand_right);
                }
            }
        });
        adapter.setOnContactDelListener(new ContactGroupAdapter.OnContactDelListener() {
            @Override
            public void delContact(final ContactGroupInfo info, final int position) {
                if (info != null) {

                    McDialogFragment.newInstance(new AlertDialog.Builder(getActivity())
                            .setMessage(String.format(getString(R.string.del_contact_confirm), info.getContactEntry() != null ? info.getContactEntry().getCn() : info.getUid()))
                            .setPositiveButton(com.branoro.wrap.R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ContactGroupFragment.this.requestDelete(info, position);
                                }
                            })
                            .setNegativeButton(com.branoro.course.R.string.cancel, null)
                            .create()).show(ContactGroupFragment.this.getFragmentManager());
                }
            }
        });


        // Only pulling down from the top is enabled; a finished pull calls
        // refreshContactList(false), which loads at once without the delayed local path.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(mContext.getString(R.string.pull_release));
        pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(mContext.getString(R.string.release_ing));
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableStickyListHeadersListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableStickyListHeadersListView> refreshView) {
                refreshContactList(false);
            }
        });
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        GlideUtil.pause();

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        GlideUtil.resume();

                        break;
                    default:
                        GlideUtil.resume();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });
    }

    private void startOrgActivity() {
        startActivity(new Intent(mContext, OrganizationActivity.class));
    }

    @Pointcut
    private void startSearchActivity() {
        // Opens search with the fixed flag from getSearchFlag and no extra arguments.
        SearchActivity.start(getActivity(),
                null,
                getSearchFlag(),
                null);
    }

    private void startServiceNo() {
        startActivity(new Intent(getActivity(), ServiceGroupActivity.class));
    }

    /**
     * 访问控制刷新，主控制按钮是否显示
     */
    @Override
    public void refreshAccess() {
        // The organization entry and its divider are always made visible; nothing here hides them
        // again. ChangeUIEvent runs this method again.
        LinearLayout layout_nav = (LinearLayout) header.findViewById(R.id.layout_nav);
        // 组织架构入口
        layout_nav.findViewById(R.id.organization_layout).setVisibility(View.VISIBLE);
        layout_nav.findViewById(R.id.organization_layout_div).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.ContactGroupFragment");
        super.onResume();
        // The first load belongs to setUserVisibleHint. After that, a resume reloads only if a
        // refresh was left pending.
        if (!isFirst && refreshContactList) {
            refreshContactList(true);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.ContactGroupFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint after the header exists loads data; later hints do nothing,
        // because isFirst is cleared here.
        if (isVisibleToUser) {

            if (refreshContactList) {
                if (isFirst && header != null) {
                    isFirst = false;
                    // header is inflated in onCreateView. A hint that arrives earlier is replayed
                    // from onViewCreated.
                    header.findViewById(R.id.pc_layout_outer).setVisibility(UserAppAccessBean.getInstance().showMyPc() ? View.VISIBLE : View.GONE);
                    refreshContactList(true);
                }
            }
        }
    }

    /**
     * Shows or hides the organization update marker in the header.
     */
    private void refreshHasNewState(boolean hasNew) {
        if (hasNew) {
            organization_update.setVisibility(View.VISIBLE);
        } else {
            organization_update.setVisibility(View.GONE);
        }
    }

    private void refreshView(List<ContactGroupInfo> list, boolean requestSuccess) {
        try {
            if (pullToRefreshListView != null) {
                // The spinner stops before the null check, so a failed load still ends a
                // pull-to-refresh.
                if (pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
            }
            if (list == null) {
                return;
            }
            // The starred set is rebuilt from scratch on each successful load. Every key is the
            // entry's appkey followed directly by its uid, and rows without a contact entry add
            // nothing.
            ConnectApplication.getInstance().getStarContacts().clear();
            // A null list, as passed from onFailed, returns above. The finally block still redraws
            // the watermark.
            for (ContactGroupInfo groupInfo : list) {
                if (groupInfo.getContactEntry() != null) {
                    ConnectApplication.getInstance().getStarContacts().add(groupInfo.getContactEntry().getAppkey()
                            + groupInfo.getContactEntry().getUid());
                }
            }
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            if (list != null && list.size() == 1) {
                list.get(0).getContactEntry();
            }

            // The size is read back from the adapter, not from the list. When the list is null,
            // the method returns earlier, and the adapter and footer are left as they were.
            if (adapter.getDatas().size() > 0) {
                // At most one footer is kept: it is removed only when exactly one is present and
                // added only when none is, so repeated loads never stack footers.
                if (expandableListView.getFooterViewsCount() == 1) {
                    expandableListView.removeFooterView(footer);
                }
            } else {
                if (expandableListView.getFooterViewsCount() == 0) {
                    expandableListView.addFooterView(footer);
                }
            }
        } catch (Exception e) {
            // Any exception while updating the list is only logged, and the finally block still
            // redraws the watermark.
            MLog.e(e.getLocalizedMessage());
        }finally {
            refreshWaterMark();
        }
    }

    private void getDefaultContactsGroupById(final boolean fromNetwork) {
        // Loads all contact groups through Organization, binds the request to the view's lifetime
        // so it ends at DESTROY_VIEW, and handles results on the main thread.
        Organization.getInstance(getContext())
                .getListContactsGroup()
                .compose(this.<Result<List<ContactGroup>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Result<List<ContactGroup>>>(getContext()) {
                    @Override
                    public void onSuccess(Result<List<ContactGroup>> result) throws Exception {
                        // Each group member becomes its own row holding the group name and member
                        // count; a group with no members still gets one row with only its name, so
                        // the header still shows. Example: group A with members u1 and u2 plus
                        // empty group B gives three rows: A/u1 (count 2), A/u2 (count 2), and B.
                        List<ContactGroupInfo> datas = new ArrayList<>(result.getData().size());
                        for (ContactGroup contactGroup : result.getData()) {

                            if (contactGroup.getContactUserMaps().size() > 0) {
                                for (ContactUserMap contactUser : contactGroup.getContactUserMaps()) {
                                    ContactGroupInfo info = new ContactGroupInfo();
                                    info.setGroupName(contactGroup.getName());
                                    info.setUid(contactUser.getUid());
                                    info.setGroupCount(contactGroup.getContactUserMaps().size());
                                    info.setAppkey(contactUser.getAppKey());
                                    info.setContactEntry(contactUser.getUser());

                                    datas.add(info);
                                }
                            } else {
                                ContactGroupInfo info = new ContactGroupInfo();
                                info.setGroupName(contactGroup.getName());
                                datas.add(info);
                            }

                        }
                        refreshView(datas, true);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Passing null makes refreshView return inside its try block. The old rows
                        // stay, the spinner has already been stopped, and the watermark is still
                        // refreshed.
                        refreshView(null, true);
                    }

                    @Override
                    public void onFinal() {
                        // Other screens are told that contacts changed after every attempt,
                        // whether it succeeded or failed.
                        EventBus.getDefault().post(new ContactChangeEvent.ChangeEvent());
                    }
                });
    }


    /**
     * Adding or removing a contact, or editing a remark, each reloads through the delayed local
     * path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.AddContactEvent event) {
        refreshContactList(true);
    }

    /**
     * 刷新列表及头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.RemoveContactEvent event) {
        refreshContactList(true);
    }

    private void requestDelete(final ContactGroupInfo info, final int position) {
        // Asks the server to remove the contact for the current app key and uid, retrying through
        // Retry. A loading indicator shows from subscription until the call ends, and the request
        // stops at DESTROY_VIEW.
        contactBean.getRxRestClient().removeContact(MapSDK.getBaseAppKey(), MapSDK.getUid(), info.getUid())
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result>())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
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
                .compose(this.<Result>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(Schedulers.io())
                .subscribe(new McObserver<Result>(getContext()) {
                    @Override
                    public void onSuccess(Result o) throws Exception {
                        // The contact is dropped from the local bean first, then the whole group
                        // list is reloaded from the server rather than removing the single row at
                        // position.
                        contactBean.removeContact(info.getUid(), info.getAppkey());
                        refreshContact(info, position);

                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        // Returning true lets McObserver show a toast for the error; report is
                        // left empty, so no report is sent.
                        return true;
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    /**
     * Ignores both arguments and reloads every group.
     */
    private void refreshContact(final ContactGroupInfo info, final int position) {
        getDefaultContactsGroupById(false);

    }

    /**
     * 关闭网络同步loading时加载数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideSyncLoadingEvent event) {
        // A resumed fragment reloads at once from the network path; otherwise the load is only
        // marked as owed, and onResume carries it out.
        if (isResumed()) {
            refreshContactList(false);
        } else {
            this.refreshContactList = true;
        }
    }

    /**
     * The flag is cleared before any check, so even a call that returns early because the view is
     * gone counts as the pending refresh.
     */
    private void refreshContactList(boolean local) {
        this.refreshContactList = false;
        if (pullToRefreshListView == null) {
            return;
        }
        if (local) {

            // The refreshing state is sampled once, at call time. If a pull is already running,
            // the filter drops the value and nothing happens; otherwise, after 500 ms, a visible
            // list shows the refresh spinner, whose listener loads with local false, and a hidden
            // list loads directly.
            Flowable.just(pullToRefreshListView.isRefreshing())
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean isRefreshing) throws Exception {
                            return !isRefreshing;
                        }
                    }).delay(500, TimeUnit.MILLISECONDS)
                    .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (pullToRefreshListView.isShown()) {
                                pullToRefreshListView.setRefreshing();

                            } else {
                                getDefaultContactsGroupById(true);
                            }
                        }
                    });
        } else {
            getDefaultContactsGroupById(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.ChangeUIEvent event) {

        refreshAccess();
    }

    /**
     * 刷新列表备注信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.EditRemarksEvent event) {
        refreshContactList(true);
    }

    /**
     * Sticky with priority 6, so a login result posted earlier is still delivered when this
     * subscriber registers; only a successful login redraws the watermark.
     */
    @Subscribe(priority = 6, sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("WrongConstant")
    public void onEvent(McLoginEvent event) {
        if (event.isSuccess()) {
            refreshWaterMark();
        }
    }
    private void refreshWaterMark() {
        // The watermark is drawn only when the organization watermark switch is on, the frame is
        // bound and the text is not empty; in every other case the frame's current foreground is
        // left as it is.
        if (DifferentBean.getInstance().showOrgWaterMark()) {
            if (content_framelayout != null) {
                String waterMark = getWaterMark();
                if (!TextUtils.isEmpty(waterMark)) {
                    WaterMarkDrawable drawable = new WaterMarkDrawable(waterMark);
                    content_framelayout.setForeground(drawable);
                }
            }
        }
    }

    /**
     * The tips callback from IShowTipsAop is empty in this fragment.
     */
    @Override
    public void showTips(boolean isShow) {
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.ContactGroupFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.ContactGroupFragment");
    }
}
