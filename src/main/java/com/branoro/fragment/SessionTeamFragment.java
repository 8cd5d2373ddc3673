/*
 * Adds team handling to the session list. It holds the GroupChatManager, refreshes the group chat
 * item once teams are loaded, and pushes team renames into both stored sessions and the visible
 * adapter row.
 */
package com.branoro.fragment;

import com.branoro.bean.SessionBean;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamInfoChangeEvent;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.TeamInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionTeamFragment extends SessionFragment {
    protected GroupChatManager groupChatManager;

    @Override
    protected void afterView() {
        // Fetched before super.afterView() so the field is already set while the parent's setup
        // runs.
        groupChatManager = MIMClient.getManager(GroupChatManager.class);
        super.afterView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TeamLoadedEvent event) {
        // Sticky, so a team load that finished before this fragment registered still refreshes the
        // group chat item.
        mAdapter.notifyGroupChatItemChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamInfoChangeEvent event){
        TeamInfo teamInfo = event.getTeamInfo();
        // The stored name is updated even when the team has no visible row. getRealPosition
        // returns null in that case, and the adapter is left untouched.
        SessionBean.getInstance().updateSessionNameBySid(teamInfo.getTeam_id(),teamInfo.getName());
        Integer index = mAdapter.getRealPosition(teamInfo.getTeam_id());
        if(index!=null){
            IMSession session = mAdapter.getItem(index);
            session.setName(teamInfo.getName());
            mAdapter.updateSessionItem(index, session);
        }
    }
}
