/*
 * Serves as the entry screen of a contact chooser hosted by ContactChooserActivity: its rows swap
 * in group, organization, roster, session and search choosers, and a "my computer" row targets the
 * signed-in user. Views are bound in onCreateView, then onViewCreated configures the computer row
 * from the host's state and wires each row's tap to a click method. Selection state lives in the
 * host activity. In multi-forward mode taps add or remove ids there and ask it to refresh;
 * otherwise a tap ends the choice through setResult. refresh re-reads that shared list so the
 * computer row's checkbox matches it, on resume and on each RefreshMultiForwardEvent.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.NewOrganizationAdapter;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.connect.R;
import com.branoro.event.RefreshMultiForwardEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.type.OrganizationActionType;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each click method and refresh does nothing when the host is not a ContactChooserActivity,
 * because each checks the host type before casting. The onCreate, onStart, onResume and onPause
 * overrides wrap their super calls in performance-tracing hooks.
 */
@NBSInstrumented
public class ContactCreateFragment extends McBaseChooserFragment {

    /**
     * Bound fields are filled by ContactCreateFragment_ViewBinding and nulled by its unbind;
     * afterViews, clickMyComputer and refresh read contact_computer_ll, so they rely on the
     * binding having run.
     */
    @BindView(R.id.contact_common_ll)
    View contact_common_ll;
    @BindView(R.id.contact_computer_ll)
    public View contact_computer_ll;
    @BindView(R.id.contact_group_ll)
    View contact_group_ll;
    @BindView(R.id.contact_group_ll_line)
    View contact_group_ll_line;

    /**
     * Filled from the "actionType" argument in afterViews.
     */
    private OrganizationActionType mActionType;

    /**
     * The bundle must hold an OrganizationActionType under "actionType", because afterViews reads
     * it from getArguments and casts it without a check.
     */
    public static ContactCreateFragment newInstance(Bundle arg) {
        ContactCreateFragment fragment = new ContactCreateFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.ContactCreateFragment", container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_contact_create, container, false);
        // Binding here, before onViewCreated runs, ensures contact_computer_ll is set when
        // afterViews changes its visibility.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.ContactCreateFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Sets up the computer row first; the listeners below only route each row's tap to its
        // click method.
        afterViews();
        view.findViewById(R.id.contact_group_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickContactGroup();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.contact_organization_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickContactOrganization();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.contact_common_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickContactCreate();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.contact_session_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickContactSession();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The search field and its icon both open the same search chooser.
        view.findViewById(com.branoro.R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickSearch();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(com.branoro.R.id.search_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickSearchAudio();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.contact_computer_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickMyComputer();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Decides whether the computer row shows and, in multi-forward mode, turns it into a checkbox
     * row.
     */
    void afterViews() {
        if (getActivity() instanceof ContactChooserActivity) {
            // Hidden when the host is neither forwarding nor in multi-forward mode, or when
            // showMyPc is false, unless the action is SHARE_TO_MEIXIN. Example: forwarding with
            // showMyPc true makes the left side false, so the row shows; not forwarding, no
            // multi-forward, showMyPc true and a non-share action hides it.
            if ((!((ContactChooserActivity) getActivity()).isForwarding() && !((ContactChooserActivity) getActivity()).supportMultiForward()
                    || !UserAppAccessBean.getInstance().showMyPc())
                    && ((ContactChooserActivity) getActivity()).getActionType() != OrganizationActionType.SHARE_TO_MEIXIN) {
                contact_computer_ll.setVisibility(View.GONE);
            } else {
                contact_computer_ll.setVisibility(View.VISIBLE);
            }
            if(((ContactChooserActivity) getActivity()).supportMultiForward()) {//如果多转 - 隐藏转发
                // The row then acts as a toggle, and clickMyComputer and refresh keep this
                // checkbox in step with the host's uid list.
                contact_computer_ll.findViewById(R.id.arrow).setVisibility(View.GONE);
                contact_computer_ll.findViewById(com.branoro.R.id.checkbox).setVisibility(View.VISIBLE);
            }
        }
        Bundle bundle = getArguments();
        mActionType = (OrganizationActionType) bundle.get("actionType");
    }

    void clickContactGroup() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).changeFragment(GroupChooseFragment.newInstance());
        }

    }

    /**
     * Opens the organization tree, with callbacks that decide which users may be checked and what
     * a check does.
     */
    void clickContactOrganization() {
        if (getActivity() instanceof ContactChooserActivity) {
            final ContactChooserActivity activity = (ContactChooserActivity) getActivity();
            // Mode is 1 for single choice and 2 otherwise; the tree starts with an empty selection
            // and receives the host's current uid list.
            NewOrganizationFragment fragment = NewOrganizationFragment.newInstance(((ContactChooserActivity) getActivity()).getIsSingle() ? 1 : 2, new HashSet<OrganizationNode>(), activity.getUidList(), new NewOrganizationAdapter.OnCheckChangeListener() {
                @Override
                public boolean beforeCheckChange(NewOrganizationAdapter.ViewHolder viewHolder, OrganizationNode node) {
                    // The cast assumes every node offered for checking is an OrganizationUser.
                    OrganizationUser user = (OrganizationUser) node;
                    UserIdentifierInfo info = UserIdentifierInfo.ConstantPool.obtain(user.getUid(), user.getAppkey(), user.getName());
                    info.setMode(1);
                    // Vetoes the check (returns false) for the signed-in user unless
                    // isCanChooseOwn allows it, and for anyone already in the original uid list,
                    // matched as a mode-1 identifier. Example: node id equals MapSDK.getUid() and
                    // isCanChooseOwn is false, so the first clause is false and the check is
                    // refused.
                    return  (!TextUtils.equals(node.getId(), MapSDK.getUid()) || ((ContactChooserActivity) getActivity()).isCanChooseOwn()) && !getOriginalUidList().contains(info);
                }

                @Override
                public void onCheckChange(NewOrganizationAdapter.ViewHolder vh, Set<OrganizationNode> selectSet, Set<UserIdentifierInfo> uidSet, @NonNull OrganizationNode node, boolean isChecked) {
                    // In choose mode each check edits the host's uid list and then refreshes its
                    // selected view; otherwise the first tap ends the choice with the node's id.
                    if (((ContactChooserActivity) getActivity()).getIsChoonse()) {
                        OrganizationUser usr = (OrganizationUser) node;
                        if (isChecked) {
                            ((ContactChooserActivity) getActivity()).addUid(usr.getId(), usr.getAppkey(), usr.getName());
                        } else {
                            ((ContactChooserActivity) getActivity()).removeUid(usr.getId(), usr.getAppkey(), 1);
                        }
                        ((ContactChooserActivity) getActivity()).refreshSelected();
                    } else {
                        // Nodes that are not users pass a null app key.
                        String appKey = (node instanceof OrganizationUser) ? ((OrganizationUser) node).getAppkey() : null;
                        ((ContactChooserActivity) getActivity()).setResult(node.getId(), appKey, false);
                    }
                }
            });
            ((ContactChooserActivity) getActivity()).changeFragment(fragment);
        }

    }

    void clickContactCreate() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).changeFragment(RosterChooseFragment.newInstance());
        }
    }

    void clickContactSession() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).changeFragment(SessionChooseFragment.newInstance());
        }
    }

    void clickSearch() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).changeFragment(new ContactSearchChooseFragment());
        }
    }

    void clickSearchAudio() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).changeFragment(new ContactSearchChooseFragment());
        }
    }

    /**
     * In multi-forward mode the tap toggles the signed-in user in the host's list under the base
     * app key; otherwise it returns that user at once with the IM client's app key.
     */
    void clickMyComputer() {
        if (getActivity()instanceof ContactChooserActivity){
            if(((ContactChooserActivity) getActivity()).supportMultiForward()){//如果多转 - 单选和转发无效
                // The checkbox's current state decides between add and remove; refresh later
                // realigns it with the host list.
                CheckBox checkBox = contact_computer_ll.findViewById(com.branoro.R.id.checkbox);
                if(checkBox.isChecked()){
                    checkBox.setChecked(false);
                    ((ContactChooserActivity)getActivity()).removeUid(MapSDK.getUid(), MapSDK.getBaseAppKey(), 1);
                } else {
                    checkBox.setChecked(true);
                    ((ContactChooserActivity)getActivity()).addUid(MapSDK.getUid(), MapSDK.getBaseAppKey(), null, false);
                }
                ((ContactChooserActivity)getActivity()).refreshSelected();
            } else {
                ((ContactChooserActivity) getActivity()).setResult(MapSDK.getUid(), MIMClient.getAppKey(), false);
            }
        }
    }

    /**
     * Outside the chooser activity this returns an empty set, so the contains check in
     * beforeCheckChange yields false.
     */
    private Set<UserIdentifierInfo> getOriginalUidList() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getOriginalUidList();
        }

        return new LinkedHashSet<UserIdentifierInfo>();
    }

    @Override
    public void refresh() {
        // Only in multi-forward mode: checks the computer box exactly when the host's uid list
        // contains the signed-in user with the base app key, so changes made on other chooser
        // screens show here.
        if(getActivity() != null && getActivity() instanceof ContactChooserActivity && ((ContactChooserActivity) getActivity()).supportMultiForward()){
            CheckBox checkBox = contact_computer_ll.findViewById(com.branoro.R.id.checkbox);
            UserIdentifierInfo info = UserIdentifierInfo.ConstantPool.obtain(MapSDK.getUid(), MapSDK.getBaseAppKey());
            checkBox.setChecked(((ContactChooserActivity)getActivity()).getUidList().contains(info));
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.ContactCreateFragment");
        // Re-syncs the checkbox whenever the fragment comes back to the front.
        refresh();
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.ContactCreateFragment");
    }

    /**
     * Delivered on the main thread, so refresh can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMultiForwardEvent event){
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.ContactCreateFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.ContactCreateFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Tracing state for the performance library; this class never reads it.
     */
    public NBSTraceUnit _nbs_trace;
}
