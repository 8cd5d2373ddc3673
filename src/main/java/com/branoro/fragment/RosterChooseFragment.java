/*
 * Shows the organization's contacts as a flat, selectable list inside a ContactChooserActivity.
 * Once the view is bound, afterViews sets up the adapter from the host activity's state, wires
 * click and scroll handling, then handleData loads contact groups asynchronously and turns every
 * member of every group into one row for refreshView. A click either toggles that contact in the
 * activity's selection or reports it as a single result, depending on the activity's choose mode.
 * All selection state lives in the activity; the private helpers reach it through instanceof
 * checks and do nothing, or return null or false, under any other host.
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

import com.drarezo.http.result.Result;
import com.branoro.R;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.ContactChooserListAdapter;
import com.branoro.core.impl.Organization;
import com.branoro.events.ContactChangeEvent;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactGroupInfo;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationUser;
import com.branoro.model.SelectAble;
import com.branoro.rest.result.OrgObserver;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class RosterChooseFragment extends McBaseChooserFragment implements SelectAble<ContactGroupInfo> {
    public NBSTraceUnit _nbs_trace;

    /**
     * Filled by ButterKnife.bind in onCreateView; they stay null until then, and again after the
     * binding is unbound.
     */
    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.empty_layout)
    View empty_layout;

    /**
     * Created in afterViews; refreshView and refresh dereference it, so they may only run after
     * onViewCreated.
     */
    private ContactChooserListAdapter mAdapter;

    /**
     * Takes no arguments; everything the fragment needs is read from the host activity when the
     * view is created.
     */
    public static RosterChooseFragment newInstance() {
        return new RosterChooseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The begin and end tracing calls bracket inflation and binding so the traced span covers
        // both.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.RosterChooseFragment",
                container);
        // The layout comes from com.branoro.connect.R while the bound ids come from com.branoro.R;
        // SessionChooseFragment inflates the same layout.
        View view = inflater.inflate(com.branoro.connect.R.layout.view_common_choose_listview, container, false);
        // Must run before afterViews, which uses listView and empty_layout.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.RosterChooseFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs here because the bound view fields are set by this point.
        afterViews();
    }

    /**
     * The adapter is configured before it is attached, and handleData runs last so its results
     * find the adapter already in place.
     */
    void afterViews() {
        mAdapter = new ContactChooserListAdapter();
        // False whenever the host is not ContactChooserActivity, so rows show no checkboxes and a
        // click reports a single result.
        mAdapter.setShowCheckBox(getIsChoose());
        // Passes the activity's current selection set as it is returned; it is null under any
        // other host.
        mAdapter.setUidList(getUidList());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Assumes the adapter's items are ContactGroupInfo objects.
                ContactGroupInfo info = (ContactGroupInfo) parent.getAdapter().getItem(position);
                if (info != null) {
                    // Rows without a contact entry are ignored here, because onSelect reads the
                    // entry without checking it for null.
                    if (info.getContactEntry() != null) {
                        onSelect(info, view);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list is moving and resumed once it stops.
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
        handleData();
    }

    @Override
    public void onSelect(ContactGroupInfo info, View view) {
        if (info != null) {
            OrganizationUser contactEntry = info.getContactEntry();
            if (getIsChoose()) {
                // This identifier, built with mode 1 from uid, appkey and name, is used only to
                // test membership in the original selection.
                UserIdentifierInfo userIdentifier =
                        UserIdentifierInfo.ConstantPool.obtain(contactEntry.getUid(), contactEntry.getAppkey(), contactEntry.getName());
                userIdentifier.setMode(1);
                // A contact who was already in the original selection cannot be changed when the
                // activity disallows cancelling; the click is ignored and the checkbox is not
                // toggled.
                if (getOriginalUidList() != null && getOriginalUidList().contains(userIdentifier) && !getCancelAble()) {//取消可卸载并且之前已点击不需响应
                    return;
                }
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                // The row's checkbox is toggled first and its new state decides the action: an
                // unchecked row that is clicked becomes checked and is added; a checked one
                // becomes unchecked and is removed by uid and appkey.
                checkBox.toggle();
                if (checkBox.isChecked()) {
                    addUid(contactEntry.getUid(), contactEntry.getAppkey(), contactEntry.getName());
                } else {
                    removeUid(contactEntry.getUid(), contactEntry.getAppkey());
                }
                // Lets the activity update its selected display after every add or remove.
                refreshSelected();
            } else {
                // In single-pick mode the clicked contact's uid and appkey go straight back to the
                // activity.
                setResult(contactEntry.getUid(), contactEntry.getAppkey());
            }
        }
    }

    //handleData 获取通讯录
    void handleData() {
        // Loading is hidden in refreshView, which runs on both the success path and the failure
        // path.
        showLoading();
        Organization.getInstance(getContext()).getListContactsGroup()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Result<List<ContactGroup>>>(getContext()) {
                    @Override
                    public void onSuccess(Result<List<ContactGroup>> listResult) throws Exception {
                        // The capacity is sized by group count only as a starting hint; the list
                        // grows to the total number of members.
                        List<ContactGroupInfo> infoList = new ArrayList<>(listResult.getData().size());
                        for (ContactGroup group : listResult.getData()) {
                            if (group.getContactUserMaps().size() > 0) {
                                // Each member becomes its own row that repeats the group's name
                                // and size; a group with 3 members yields 3 rows, each with
                                // groupCount 3. Groups with no members add nothing.
                                for (ContactUserMap map : group.getContactUserMaps()) {
                                    ContactGroupInfo groupInfo = new ContactGroupInfo();
                                    groupInfo.setGroupName(group.getName());
                                    groupInfo.setUid(map.getUid());
                                    groupInfo.setGroupCount(group.getContactUserMaps().size());
                                    groupInfo.setAppkey(map.getAppKey());
                                    groupInfo.setContactEntry(map.getUser());
                                    infoList.add(groupInfo);
                                }
                            }
                        }
                        refreshView(infoList);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // On failure the adapter gets null data; the empty layout appears if the
                        // adapter then reports no rows.
                        refreshView(null);
                    }

                    @Override
                    public void onFinal() {
                        // Posts a ContactChangeEvent.ChangeEvent on the default EventBus whenever
                        // OrgObserver signals that the request has finished.
                        EventBus.getDefault().post(new ContactChangeEvent.ChangeEvent());
                    }
                });
    }

    /**
     * Replaces the adapter data and shows the empty layout whenever the resulting count is zero or
     * less.
     */
    void refreshView(Collection<ContactGroupInfo> infos) {
        hideLoading();
        mAdapter.setData(infos);
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * This helper and the ones below forward to the host ContactChooserActivity, which owns the
     * selection state.
     */
    private void addUid(String uid, String appkey, String name) {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).addUid(uid, appkey, name);
        }
    }

    private void removeUid(String uid, String appkey) {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).removeUid(uid, appkey);
        }
    }

    private Set<UserIdentifierInfo> getUidList() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getUidList();
        }
        return null;
    }

    /**
     * The activity's original selection, checked in onSelect to lock entries when cancelling is
     * not allowed.
     */
    private Set<UserIdentifierInfo> getOriginalUidList() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getOriginalUidList();
        }
        return null;
    }

    private boolean getIsChoose() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getIsChoonse();
        }
        return false;
    }

    private void refreshSelected() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).refreshSelected();
        }
    }

    private boolean isDel() {
        if (getActivity() instanceof ContactChooserActivity) {
            return !TextUtils.isEmpty(((ContactChooserActivity) getActivity()).getFrom())
                    && ((ContactChooserActivity) getActivity()).getFrom().equals("invite_colleague")
                    || !((ContactChooserActivity) getActivity()).getFrom().contains("notdel");
        }

        return false;
    }

    private boolean getCancelAble() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getCancelAble();
        }
        return false;
    }

    /**
     * Passes false as the third argument to the activity's setResult.
     */
    private void setResult(String uid, String appkey) {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).setResult(uid, appkey, false);
        }
    }

    /**
     * This override and the lifecycle overrides below wrap the super call in tracing calls keyed
     * by class name.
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.RosterChooseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.RosterChooseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.RosterChooseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.RosterChooseFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
