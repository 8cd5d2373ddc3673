/*
 * Intercepts the group-leave notification that reports the current user leaving a team by choice.
 * It posts a TeamQuitEvent on the default EventBus so listeners can react, then returns true so
 * the message goes no further.
 */
package com.branoro.im.sdk.filter;

import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出群消息过滤器
 */

public class ExitGroupMsgFilter implements MsgFilter {

    @Override
    public boolean filter(IMMessage imMessage) {
        if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED) {
            try {
                JSONObject jsonObject = new JSONObject(imMessage.getBody());
                String from = jsonObject.optString("from");
                // optInt yields 0 when reason is absent, so a missing reason counts as leaving
                // voluntarily.
                int reason = jsonObject.optInt("reason");
                String teamId = jsonObject.optString("team_id");
                String teamName = jsonObject.optString("teamname");
                String nick = jsonObject.optString("nick_in_team");
                // A leave by another member, or a nonzero reason, falls through to false and
                // passes on.
                if (TextUtils.equals(MIMClient.getUsername(), from) && reason == 0) { //退群
                    TeamQuitEvent mTeamQuitEvent = new TeamQuitEvent(teamId, from, teamName, nick);
                    EventBus.getDefault().post(mTeamQuitEvent);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
