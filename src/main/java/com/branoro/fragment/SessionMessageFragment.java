/*
 * Extends the team session list with a search header, a jump into a newly created team's chat,
 * connection-state indicators, and an "@" flag on the session whose sid is "group_aid".
 * getSessionListData and handleSessionChangeEvent both check that session and set its hasAt flag
 * if any session from queryForShow(1) has one. The sticky AuthEvent subscriber applies the latest
 * auth state as soon as the fragment registers. It toggles the net-tips bar in this view and the
 * loading view owned by the parent MessageFragment.
 */
package com.branoro.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.SessionBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.type.AuthType;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionMessageFragment extends SessionTeamFragment{


    @Override
    protected RecyclerView.Adapter getHeaderAdapter() {
        // The header adapter wraps mAdapter and adds one search row; tapping that row opens the
        // search screen.
        HeaderAdapter headerAdapter = new HeaderAdapter(R.layout.view_mc_gray_common_search,mAdapter);
        headerAdapter.setOnClickListener(new HeaderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                startSearchActivity();
            }
        });
        // Tells mAdapter that one header row sits above its items, matching the single search row
        // this adapter adds.
        mAdapter.setHeaderCount(1);
        return headerAdapter;
    }

    private void startSearchActivity() {
        SearchActivity.start(getActivity(), null, 0x11110, null);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamCreatedEvent event){
        // Navigation only happens while the fragment is not stopped, so a team created in the
        // background does not open a chat. The team id is passed as both uid and sid.
        if(!isStop){
            ChatActivity.intent(mActivity)
                    .uid(event.getData().getTeam_id())
                    .name(event.getData().getName())
                    .sid(event.getData().getTeam_id())
                    .start();
        }
    }


    @Subscribe(priority = 4,sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(AuthEvent event){
        // The chain is bound to FragmentEvent.DESTROY, so the view updates in doOnNext are cut off
        // once the fragment is destroyed.
        Observable.just(event.getAuthType())
                .compose(this.<AuthType>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnNext(new Consumer<AuthType>() {
                    @Override
                    public void accept(AuthType authType) throws Exception {
                        // Connecting-type states show the parent's loading view and hide the tips
                        // bar. LOGIN_SUCCESS hides both. Failure states show the tips bar and hide
                        // loading. The parent must be a MessageFragment for the casts to succeed.
                        switch (authType){
                            case TIMEOUT:
                            case CONNECTED:
                            case CONNECTING:
                            case CONNECT_FAILED:
                                showNettipsAnimator(false);
                                ((MessageFragment)getParentFragment()).getSessionLoading().setVisibility(View.VISIBLE);
                                break;
                            case LOGIN_SUCCESS:
                                showNettipsAnimator(false);
                                ((MessageFragment)getParentFragment()).getSessionLoading().setVisibility(View.GONE);
                                break;
                            case LOGIN_FAILED:
                            case DISCONNECT:
                            case NETWORK_ERROR:
                                showNettipsAnimator(true);
                                ((MessageFragment)getParentFragment()).getSessionLoading().setVisibility(View.GONE);
                                break;
                            default:break;
                        }
                    }
                })
                .subscribe();
    }

    private void showNettipsAnimator(boolean show) {
        try {
           // getView() is null before the view exists or after it is torn down. Any exception is
           // logged and reported to Bugly instead of crashing.
           getView().findViewById(R.id.net_tips_ly).setVisibility(show?View.VISIBLE:View.GONE);
        }catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected boolean filter(IMSession session) {
        return super.filter(session);
    }

    @Override
    protected List<IMSession> getSessionListData() throws SQLException {
        // Both queries run inside the try. If either throws SQLException, the parent's list is
        // returned instead. A null first list is returned as null, without falling back.
        try {
            List<IMSession> iSessions = SessionBean.getInstance().queryForShow(0);
            List<IMSession> recentlyRead = SessionBean.getInstance().queryForShow(1);
            if (iSessions != null) {
                for (IMSession session : iSessions) {
                    // Example: queryForShow(0) holds sessions A and "group_aid", and
                    // queryForShow(1) holds one session with hasAt true. Only the "group_aid"
                    // entry gets hasAt set to true.
                    if (TextUtils.equals(session.getSid(), "group_aid")) {
                        addHasAtOnGroupSession(session, recentlyRead);
                    }
                }
            }
            return iSessions;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return super.getSessionListData();
    }

    @Override
    protected void handleSessionChangeEvent(IMSession event) {
        // Only the "group_aid" session is re-flagged. A failed query is logged, and the event
        // still reaches the parent handler.
        if(event!=null && TextUtils.equals(event.getSid(),"group_aid") ){
            try {
                addHasAtOnGroupSession(event, SessionBean.getInstance().queryForShow(1));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        super.handleSessionChangeEvent(event);
    }

    /**
     * Sets hasAt to true on the first match and stops. It never clears the flag, so an
     * already-true flag stays true. A null list leaves the session unchanged.
     */
    private void addHasAtOnGroupSession(IMSession session, List<IMSession> recentlyRead){
        try{
            if (recentlyRead != null) {
                for (IMSession sessionRead : recentlyRead) {
                    if (sessionRead.isHasAt()) {
                        session.setHasAt(true);
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
