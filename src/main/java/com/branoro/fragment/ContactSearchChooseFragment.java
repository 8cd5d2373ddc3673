/*
 * Lets the user search organization users by keyword and then either tick several of them or pick
 * one, reporting each choice to a hosting ContactChooserActivity. Every text change starts a
 * one-second timer, and only the last pending timer triggers a search on an io thread. The results
 * fill the adapter and switch the empty view. A tap goes through onSelect to addOrCancel, which in
 * multi-choice mode toggles the row's checkbox and adds or removes the uid, and in single mode
 * sets the result at once. Every host access is guarded by an instanceof check, so outside
 * ContactChooserActivity the helpers fall back to defaults.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.ContactSearchChooseAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.core.impl.Organization;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.model.SelectAble;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class ContactSearchChooseFragment extends McBaseChooserFragment implements SelectAble<OrganizationUser> {
    public NBSTraceUnit _nbs_trace;
    @BindView(com.branoro.R.id.listView)
    ListView listView;
    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;
    @BindView(com.branoro.R.id.search)
    EditText search;
    @BindView(com.branoro.wrap.R.id.btn_cancel)
    View btn_cancel;
    /**
     * Created in afterViews. refresh, refreshView and the timer callback all use it without a null
     * check, so they must only run after onCreateView.
     */
    ContactSearchChooseAdapter adapter;

    /**
     * Number of search timers still pending: each text change adds one and each expired timer
     * removes one. Only the timer that brings it to zero or below acts. Both the text watcher and
     * the timer callback run on the main thread, so it is never touched from two threads.
     */
    private int count;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.branoro.fragment.ContactSearchChooseFragment", container);
        View view = inflater.inflate(com.branoro.connect.R.layout.fragment_contact_search_choose, container, false);
        // Binding must come before afterViews, which reads listView, search and btn_cancel.
        ButterKnife.bind(this, view);
        afterViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.branoro.fragment.ContactSearchChooseFragment");
        return view;
    }

    void afterViews() {
        adapter = new ContactSearchChooseAdapter(mContext);
        // Checkboxes are shown only in multi-choice mode. setJids receives null when the host is
        // not ContactChooserActivity.
        adapter.setShowCheckBox(getIsChoonse());
        adapter.setJids(getJids());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The item is read from the list's own adapter at the clicked position and cast to
                // OrganizationUser.
                OrganizationUser organizationUser = (OrganizationUser) parent.getAdapter().getItem(position);
                onSelect(organizationUser, view);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Calls GlideUtil.resume only when scrolling stops, and GlideUtil.pause for every
                // other scroll state.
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

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SystemUtil.hideSoftInput(getActivity());
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles item clicks after the keyboard is hidden.
                return false;
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counted before the timer is scheduled, so the timer sees this change as pending.
                // For example, typing "a" and then "ab" within a second makes count 2. The first
                // timer drops it to 1 and does nothing; the second drops it to 0 and searches
                // "ab".
                count++;
                final String keyword = s.toString();
                handleDelay(keyword);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SystemUtil.hideSoftInput(getActivity());
                popBackStack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Focuses the box and opens the keyboard as soon as the view exists, so the user can type
        // right away.
        search.setFocusableInTouchMode(true);
        search.requestFocus();
        search.performClick();
        SystemUtil.showSoftInput(mContext, search);
    }

    @Override
    public void onSelect(OrganizationUser selectedItems, View view) {
        SystemUtil.hideSoftInput(getActivity());
        addOrCancel(selectedItems, view);
    }

    void handleDelay(final String keyword) {
        // The timer is bound until DESTROY and observed on the main thread, so count and the
        // adapter are only changed there.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        count--;
                        if (count <= 0) {
                            // When the final text is empty, the list is cleared instead of
                            // searching with an empty keyword.
                            if (TextUtils.isEmpty(keyword)) {
                                adapter.clearData();
                                adapter.notifyDataSetChanged();
                            } else {
                                search(keyword);
                                count = 0;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the timer are only logged; no search runs.
                        MLog.e(throwable);
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        // Redraws the rows without new data, so checkbox states follow the host's current
        // selection.
        adapter.notifyDataSetChanged();
    }

    /**
     * 查询
     */
    void search(final String keyword) {
        // subscribeOn(io) makes the concatMap body, including the session lookup and the
        // searchUser call, run on an io thread. The emitted 0 itself is ignored.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .concatMap(new Function<Integer, ObservableSource<List<OrganizationUser>>>() {
                    @Override
                    public ObservableSource<List<OrganizationUser>> apply(Integer integer) throws Exception {
                        String nodeId = MIMClient.getManager(SessionManager.class).getLastUidString();
                        // Searches with the max header builder, the keyword, the session's last
                        // uid string as node id, and the fixed arguments 20L and 0L.
                        return Organization.getInstance(getContext()).searchUser(OrgRequestHeaderBuilder.max(),
                                keyword, nodeId,
                                20L, 0L);
                    }
                })
                .compose(this.<List<OrganizationUser>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<List<OrganizationUser>>(getContext()) {
                    @Override
                    public void onSuccess(List<OrganizationUser> organizationUsers) throws Exception {
                        refreshView(organizationUsers);
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
    }

    void refreshView(Collection<OrganizationUser> organizationUsers) {
        // Replaces the adapter's rows with the latest result, not appending to them.
        adapter.setData(organizationUsers);
        adapter.notifyDataSetChanged();
        // empty_layout becomes null once the bindings are cleared, hence the check.
        if (empty_layout != null) {

            // An empty result gives a count of 0 and shows the empty layout; one or more rows hide
            // it.
            if (adapter.getCount() <= 0) {
                empty_layout.setVisibility(View.VISIBLE);
            } else {
                empty_layout.setVisibility(View.GONE);
            }
        }
    }

    private void addJid(String jid, String appkey, String name) {
        // Like the helpers below, this forwards to ContactChooserActivity only when it is the
        // host; otherwise it does nothing.
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).addUid(jid, appkey, name);
        }
    }

    private void removeJid(String jid, String appkey) {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).removeUid(jid, appkey);
        }
    }

    private Set<UserIdentifierInfo> getJids() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getUidList();
        }
        // Returns null outside the chooser activity, unlike getOriginalJids.
        return null;
    }

    private Set<UserIdentifierInfo> getOriginalJids() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getOriginalUidList();
        }
        // Returns an empty set rather than null, so the contains check in addOrCancel still works
        // outside the chooser activity.
        return new LinkedHashSet<>();
    }

    private boolean getIsChoonse() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getIsChoonse();
        }
        // Outside the chooser activity, this falls back to single-pick mode.
        return false;

    }

    private void refreshSelected() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).refreshSelected();
        }
    }

    private boolean getCancelAble() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getCancelAble();
        }
        return false;
    }

    private void setResult(String jid, String appkey) {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).setResult(jid, appkey, false);
        }
    }

    private void addOrCancel(OrganizationUser organizationUser, View convertView) {
        // A null item is ignored.
        if (organizationUser == null) {
            return;
        }
        if (getIsChoonse()) {
            // The identifier is built from uid and appkey so it can be looked up in the set of
            // users chosen when the chooser opened.
            UserIdentifierInfo userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(organizationUser.getUid(), organizationUser.getAppkey());
            // Users chosen before the chooser opened stay locked unless the host allows
            // cancelling. The tap is then ignored and the checkbox is not toggled.
            if (getOriginalJids().contains(userIdentifierInfo) && !getCancelAble()) {
                return;
            }
            // The tapped row's checkbox is toggled first, and its new state decides whether the
            // uid is added or removed, so the row and the host's list change together.
            CheckBox checkBox = (CheckBox) convertView.findViewById(com.branoro.R.id.checkbox);
            checkBox.toggle();
            if (checkBox.isChecked()) {
                addJid(organizationUser.getUid(), organizationUser.getAppkey(), organizationUser.getName());
            } else {
                removeJid(organizationUser.getUid(), organizationUser.getAppkey());
            }
            // The host refreshes its selection display after every add or remove.
            refreshSelected();
        } else {
            // In single-pick mode the tapped user is reported at once, with false as the third
            // argument.
            setResult(organizationUser.getUid(), organizationUser.getAppkey());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override calls the tracing hooks around its super call, as in
        // onCreateView.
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
                "com.branoro.fragment.ContactSearchChooseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.branoro.fragment.ContactSearchChooseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.ContactSearchChooseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.ContactSearchChooseFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
