/*
 * refreshList reads the sessions on the session pool, keeps those filter accepts, and hands them
 * to the adapter on the main thread, then posts the total unread count. Mute and time-zone events
 * only redraw the rows; every other subscribed event re-reads the list. EventBus registration
 * starts in afterView and ends in onDestroyView, and results arriving after the view is destroyed
 * are dropped. Subclasses can change the data source, filter, header adapter and change handling
 * through the protected methods.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.activity.AidActivity;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.GroupNoticeActivity;
import com.branoro.adapter.SessionAdapter;
import com.branoro.bean.SessionBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.event.SessionUpdateReadEvent;
import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.connect.R;
import com.branoro.events.AidSessionRemoveEvent;
import com.branoro.events.McLoginEvent;
import com.branoro.events.MessageSetReadEvent;
import com.branoro.events.MuteEvent;
import com.branoro.events.RecModeChangeEvent;
import com.branoro.events.RefreshHomeUnreadEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.events.SessionClearEvent;
import com.branoro.events.TimeZoneChangeEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.MessageMineReadEvent;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.type.SidType;
import com.branoro.serviceno.event.ServiceMessageChangeEvent;
import com.branoro.utils.AppUtil;
import com.branoro.utils.SessionLayoutManager;
import com.branoro.widget.BounceCircle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The conversations: read from the session store on the session pool, newest (and pinned) first,
 * re-read whenever a session changes; a row opens its chat.
 */
public class SessionFragment extends McBaseFragment {
    /** The session standing for the group assistant's groups. */
    private static final String AID_SID = "group_aid";

    PullToRefreshRecyclerView2 session_recycler;
    BounceCircle circle;
    View emptyLayout;

    protected SessionAdapter mAdapter;
    protected SessionLayoutManager layoutManager;
    /**
     * True from onStop until the next onStart.
     */
    protected boolean isStop;
    /** Reads run side by side on the session pool: only the latest one asked for is shown. */
    private final AtomicInteger refreshes = new AtomicInteger();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for every new view, so the adapter, layout manager and EventBus registration are
        // rebuilt each time.
        afterView();
    }

    protected void afterView() {
        mAdapter = new SessionAdapter();
        mAdapter.setOnSessionListener(new SessionAdapter.OnSessionListener() {
            @Override
            public void onItemClick(IMSession session) {
                // The group assistant's row opens its own screen instead of a chat.
                if (TextUtils.equals(session.getSid(), AID_SID)) {
                    startActivity(new Intent(mActivity, AidActivity.class));
                    return;
                }
                // Group notice sessions open the notice screen with their current unread count.
                if (MIMClient.getManager(SidManager.class).getType(session.getSid()) == SidType.GROUP_NOTICE) {
                    GroupNoticeActivity.intent(mActivity).sid(session.getSid()).sessionUnreads(session.getUnread()).start();
                    return;
                }
                // Every other session opens a chat, carrying the unread count at the time of the
                // tap.
                ChatActivity.intent(mActivity)
                        .uid(session.getUid())
                        .name(session.getName())
                        .sid(session.getSid())
                        .lastUnread(session.getUnread())
                        .start();
            }

            @Override
            public void onTop(IMSession session) {
                try {
                    // Flips the pinned state. A database failure is only logged, and the list is
                    // still re-read.
                    MIMClient.getManager(SessionManager.class).toggleTopSession(session.getSid(), !session.isTop());
                } catch (SQLException e) {
                    MLog.e(e);
                }
                refreshList(false);
            }

            @Override
            public void onRemove(IMSession session) {
                try {
                    // As with pinning, the list is re-read even if the delete failed.
                    MIMClient.getManager(SessionManager.class).delete(session.getSid());
                } catch (SQLException e) {
                    MLog.e(e);
                }
                refreshList(false);
            }
        });
        RecyclerView recyclerView = session_recycler.getRefreshableView();
        layoutManager = new SessionLayoutManager(recyclerView, mAdapter);
        recyclerView.setLayoutManager(layoutManager);
        // The recycler gets the header adapter, which is mAdapter unless a subclass wraps it. The
        // layout manager always works on mAdapter itself.
        recyclerView.setAdapter(getHeaderAdapter());
        // Registering twice throws in EventBus, so this must stay paired with the unregister in
        // onDestroyView. A sticky McLoginEvent already posted is delivered during this call.
        EventBus.getDefault().register(this);
        // First load of the list for this view.
        refreshList(false);
    }

    protected RecyclerView.Adapter getHeaderAdapter() {
        return mAdapter;
    }

    /**
     * By default only sessions marked shown are kept.
     */
    protected boolean filter(IMSession session) {
        return session.isShown();
    }

    /**
     * Called on the session pool thread, never on the main thread.
     */
    protected List<IMSession> getSessionListData() throws SQLException {
        return SessionBean.getInstance().queryForShow();
    }

    /**
     * Reads the list again; with toUnread the list then moves to the next unread conversation.
     */
    public void refreshList(final boolean toUnread) {
        // Each call takes a new number before its read starts; the result is used only if no later
        // call has been made since.
        final int refresh = refreshes.incrementAndGet();
        // The read runs on the session pool and its result comes back on the main thread.
        // bindUntilEvent ends the subscription at DESTROY_VIEW, so the adapter and empty layout
        // are not touched after the view is gone.
        Flowable.fromCallable(new Callable<List<IMSession>>() {
            @Override
            public List<IMSession> call() throws Exception {
                List<IMSession> shown = new ArrayList<>();
                for (IMSession session : getSessionListData()) {
                    if (filter(session)) {
                        shown.add(session);
                    }
                }
                return shown;
            }
        }).subscribeOn(AppUtil.sessionPool())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<IMSession>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<List<IMSession>>() {
                    @Override
                    public void accept(List<IMSession> sessions) throws Exception {
                        // Example: calls 1 and 2 run together. If 1 finishes first, the counter
                        // already reads 2, so 1's list is dropped and only 2's is shown.
                        if (refresh != refreshes.get()) {
                            return;
                        }
                        mAdapter.setData(sessions);
                        // An empty list shows the empty layout instead of rows.
                        emptyLayout.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
                        if (toUnread) {
                            layoutManager.moveToUnreadItem();
                        }
                        // An SQLException here ends the subscription and reaches the error
                        // consumer below, which logs it.
                        postUnread();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    private void postUnread() throws SQLException {
        // Posts the count SessionManager reports, not one summed from the shown sessions.
        EventBus.getDefault().post(new RefreshHomeUnreadEvent(MIMClient.getManager(SessionManager.class).getAllUnread(0)));
    }

    protected void handleSessionChangeEvent(IMSession session) {
        // The default ignores which session changed and re-reads everything.
        refreshList(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * BACKGROUND handlers run off the main thread. refreshList is fine there because it does its
     * work on the pool and applies the result on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SessionUpdateReadEvent event) {
        refreshList(false);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageMineReadEvent event) {
        refreshList(false);
    }

    /**
     * The chat was read: its unread count goes.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageSetReadEvent event) {
        try {
            // The session is marked read before the re-read, so the new list shows it without
            // unread messages.
            MIMClient.getManager(SessionManager.class).hasRead(event.getSid());
        } catch (SQLException e) {
            MLog.e(e);
        }
        refreshList(false);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SessionChangeEvent event) {
        handleSessionChangeEvent(event.getSession());
    }

    /**
     * Main-thread handler, though refreshList works from any thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SessionClearEvent event) {
        refreshList(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MuteEvent event) {
        // The session data is unchanged, so rows are redrawn without a new read.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeZoneChangeEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RecModeChangeEvent event) {
        refreshList(false);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(AidSessionRemoveEvent event) {
        refreshList(false);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ServiceMessageChangeEvent event) {
        refreshList(false);
    }

    /**
     * Sticky, so a login posted before this fragment registered still triggers a read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(McLoginEvent event) {
        refreshList(false);
    }
}
