/*
 * Lists recent one-to-one chat sessions so the user can pick contacts from them inside a
 * ContactChooserActivity. afterViews fetches the SidManager and sets up the adapter from the host
 * activity, then handleData builds the session list on the io scheduler and hands it to
 * refreshView on the main thread. Only contact-type sessions with a uid and a name are kept, the
 * one whose uid equals MapSDK.getUid() is dropped, and each kept session gets a position name from
 * the local organization user store as its extra. Clicks follow the same selection rules as the
 * roster picker, with each contact's appkey derived from its session's sid.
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

import com.branoro.R;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.SessionChooserListAdapter;
import com.branoro.bean.SessionBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationUser;
import com.branoro.model.SelectAble;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.reactivestreams.Subscription;

@NBSInstrumented
public class SessionChooseFragment extends McBaseChooserFragment implements SelectAble<IMSession> {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.empty_layout)
    View empty_layout;
    /**
     * Created in afterViews; refreshView and refresh assume it is set.
     */
    private SessionChooserListAdapter mAdapter;

    public static SessionChooseFragment newInstance() {
        return new SessionChooseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.SessionChooseFragment",
                container);
        View view = inflater.inflate(com.branoro.connect.R.layout.view_common_choose_listview, container, false);
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.SessionChooseFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        afterViews();
    }

    void afterViews() {
        // Must be assigned before handleData, because the background query reads this field.
        sidManager = MIMClient.getManager(SidManager.class);
        mAdapter = new SessionChooserListAdapter();
        mAdapter.setShowCheckBox(getIsChoose());
        // Passes the activity's current selection set as it is returned, or null under any other
        // host.
        mAdapter.setJids(getJids());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Assumes the adapter's items are IMSession objects.
                IMSession imSession = (IMSession) parent.getAdapter().getItem(position);
                if (imSession != null) {
                    onSelect(imSession, view);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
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
    public void onSelect(IMSession iSession, View view) {
        if (iSession != null) {
            if (getIsChoose()) {
                // The appkey is derived from the session's sid through SidManager; the add and
                // remove calls below derive it the same way again.
                String sidAppkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(iSession.getSid());
                UserIdentifierInfo userIdentifier = UserIdentifierInfo.ConstantPool.obtain(iSession.getUid(), sidAppkey, iSession.getName());
                userIdentifier.setMode(1);
                // A contact already in the original selection is locked when the activity
                // disallows cancelling: the click returns early and nothing is toggled.
                if (getOriginalJids() != null && getOriginalJids().contains(userIdentifier) && !getCancelAble()) {//取消可卸载并且之前已点击不需响应
                    return;
                }
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                // The toggle happens first, and the new checked state then decides between adding
                // and removing.
                checkBox.toggle();
                if (checkBox.isChecked()) {//添加
                    addJid(iSession.getUid(), MIMClient.getManager(SidManager.class).getCrossDomainAppkey(iSession.getSid()), iSession.getName());
                } else {//删除
                    removeJid(iSession.getUid(), MIMClient.getManager(SidManager.class).getCrossDomainAppkey(iSession.getSid()));
                }
                refreshSelected();
            } else {
                // Single-pick mode uses the cached sidManager field rather than a fresh lookup.
                setResult(iSession.getUid(), sidManager.getCrossDomainAppkey(iSession.getSid()));
            }
        }
    }

    /**
     * Shared with the background subscribe in handleData; it is null until afterViews runs.
     */
    private SidManager sidManager;

    //handleData 获取最近
    void handleData() {
        // Emits exactly one list and then completes, so the backpressure strategy only ever holds
        // that single item.
        Flowable.create(new FlowableOnSubscribe<List<IMSession>>() {
            @Override
            public void subscribe(FlowableEmitter<List<IMSession>> emitter) throws Exception {
                List<IMSession> list = new ArrayList<>();
                // A null or empty result still emits an empty list, so refreshView shows the empty
                // layout.
                List<IMSession> sessions = SessionBean.getInstance().queryForShow();
                if (sessions != null && sessions.size() > 0) {
                    for (IMSession session : sessions) {
                        // A row is kept only for a contact-type sid with non-empty uid and name,
                        // and its uid must differ from MapSDK.getUid(); for example, a non-contact
                        // session or the user's own session is skipped.
                        if (sidManager.getType(session.getSid()) == SidType.CONTACT
                                && !TextUtils.isEmpty(session.getUid()) && !TextUtils.isEmpty(session.getName())
                                && !session.getUid().equals(MapSDK.getUid())) {
                            String sidAppkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(session.getSid());
                            // A user missing from the local store gives an empty extra; the
                            // session objects returned by queryForShow are modified in place.
                            OrganizationUser organizationUser = OrganizationUserDao.getInstance().searchUserByUid(session.getUid(), sidAppkey);
                            session.setExtra(organizationUser != null ? organizationUser.getPositionname() : "");
                            list.add(session);
                        }

                    }
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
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
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMSession>>() {
                    @Override
                    public void accept(List<IMSession> sessions) throws Exception {
                        refreshView(sessions);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the failure is only logged, and the list keeps whatever it
                        // showed before.
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Unlike the roster picker, hiding the loading indicator is left to doOnTerminate in
     * handleData.
     */
    private void refreshView(Collection<IMSession> imSessions) {
        mAdapter.setData(imSessions);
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
     * This helper and the ones below forward to the host ContactChooserActivity and do nothing, or
     * return null or false, under any other host.
     */
    private void addJid(String uid, String appkey, String name) {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).addUid(uid, appkey, name);
        }
    }

    private void removeJid(String uid, String appkey) {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).removeUid(uid, appkey);
        }
    }

    /**
     * Returns the activity's getUidList, the same set the roster picker uses.
     */
    private Set<UserIdentifierInfo> getJids() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getUidList();
        }
        return null;
    }

    private Set<UserIdentifierInfo> getOriginalJids() {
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.SessionChooseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.SessionChooseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.SessionChooseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.SessionChooseFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
