/*
 * Binds group notification messages into RecyclerView rows. Each message's JSON body is parsed to
 * choose the action text and to decide whether the row shows a person or a group. Join-apply
 * invitations show the applicant's avatar, name and position, with accept and reject buttons, or a
 * result label once the local extension records an outcome. Every other subtype goes through
 * render, which shows the group instead. Looked-up users and groups stay cached in two maps for
 * the adapter's lifetime. The message list arrives through setData and must be set before addData
 * is used.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.ConnectApplication;
import com.branoro.adapter.holder.GroupNoticeHolder;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeAdapter extends RecyclerView.Adapter<GroupNoticeHolder> {

    private Context context;
    private List<IMMessage> data;
    /**
     * Maps an applicant uid to a directory user. A value may be null when the lookup finds nobody;
     * containsKey still skips the database on later binds, and the raw uid is shown as the name.
     */
    private HashMap<String, OrganizationUser> userMaps;
    /**
     * Keyed by the message timestamp as a string, not by team id, so messages with the same
     * timestamp share one entry.
     */
    private HashMap<String, TeamInfo> teamMaps;
    private OnActionListener mOnActionListener;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, String accountId);
    }

    /**
     * Receives accept or reject taps for the message bound to the row. The buttons appear only for
     * join-apply invitations that have no recorded result.
     */
    public interface OnActionListener {
        void onAccept(IMMessage message);
        void onReject(IMMessage message);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnActionClickListener(OnActionListener listener) {
        this.mOnActionListener = listener;
    }

    /**
     * Both caches start empty, and data stays null until setData is called.
     */
    public GroupNoticeAdapter(Context mContext) {
        this.context = mContext;
        userMaps = new HashMap<>();
        teamMaps = new HashMap<>();
    }

    @Override
    public GroupNoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach false applies the parent's layout params but
        // leaves attaching to RecyclerView.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_group_notice_item, parent, false);
        return new GroupNoticeHolder(inflate);
    }

    @Override
    public void onBindViewHolder(GroupNoticeHolder holder, int position) {
        final IMMessage message = getItem(position);
        if (null != message) {

            // A 13-digit timestamp is taken as milliseconds; any other length is treated as
            // seconds. For example, 1600000000 has 10 digits and becomes 1600000000000.
            long l = String.valueOf(message.getTimestamp()).length() == 13 ? message.getTimestamp() : message.getTimestamp() * 1000L;
            holder.tv_notice_time.setText(TimeUtil.formatDateMDHM(l));
            // The buttons are shown by default for apply-invite rows. The result check below may
            // hide them again.
            holder.view_operation.setVisibility(message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE?View.VISIBLE:View.GONE);
            try {
                // An unparsable body raises JSONException, which is only logged. None of the
                // subtype-specific text, name or avatar is then set for this row, but the click
                // listeners below are still attached.
                JSONObject jsonObject = new JSONObject(message.getBody());
                JSONObject jsonObjectAct;
                switch (message.getMessageSubType()) {
                    case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE:

                        String  applyTeamResult = null;
                        // applyTeamResult stays null unless the local extension is non-empty JSON.
                        // Any non-null value hides the buttons and shows the label, and only the
                        // values 1 to 4 set label text.
                        if(message.getMsgLocalExt()!=null && !message.getMsgLocalExt().equals("")){
                            jsonObjectAct = new JSONObject(message.getMsgLocalExt());
                            applyTeamResult  =  jsonObjectAct.optString("applyTeamResult");
                        }
                        if (applyTeamResult!=null){//从本地读取是否 同意或拒绝过
                            holder.tv_action.setVisibility(View.VISIBLE);
                            holder.view_operation.setVisibility(View.GONE);
                            if (applyTeamResult.equals("1")){//同意加群
                                holder.tv_action.setText(R.string.mc_agree);
                            }else if (applyTeamResult.equals("2")){//其他人同意加群
                                holder.tv_action.setText(R.string.mc_other_agree);
                            }else if (applyTeamResult.equals("3")){//拒绝加群
                                holder.tv_action.setText(R.string.mc_deny);
                            }else if (applyTeamResult.equals("4")){//其他人拒绝加群
                                holder.tv_action.setText(R.string.mc_other_deny);
                            }
                        }else {
                            holder.tv_action.setVisibility(View.GONE);
                            holder.view_operation.setVisibility(View.VISIBLE);
                        }
                        // The action line is the apply-join string followed directly by the team
                        // name from the body.
                        StringBuilder sb = new StringBuilder();
                        sb.append(context.getString(R.string.mc_apply_join));
                        sb.append(jsonObject.optString("teamname"));
                        holder.tv_notice_action.setText(sb.toString());

                        // These two body fields identify the applicant for the user lookup.
                        // optString yields an empty string for a missing key, so an absent sender
                        // is looked up and cached under that empty key.
                        String from = jsonObject.optString("from");
                        String fapp = jsonObject.optString("fapp");

                        // Queries the organization user table at most once for each uid. Later
                        // binds read the result from userMaps.
                        if (!userMaps.containsKey(from)) {
                            OrganizationUser organizationUser = OrganizationUserDao.getInstance().searchUserByUid(from, fapp);
                            userMaps.put(from, organizationUser);
                        }

                        holder.tv_notice_position.setVisibility(View.VISIBLE);
                        // The avatar is the applicant's, not the group's. The other subtypes load
                        // the group avatar in render.
                        GlideUtil.createContactHead(holder.img_notice_head, from);
                        if (userMaps.get(from) != null) {
                            holder.tv_notice_name.setText(userMaps.get(from).getCn());

                        } else {
                            holder.tv_notice_name.setText(from);
                        }
                        // The subtitle is delegated to OrgUtils together with the cached user,
                        // which may be null.
                        OrgUtils.setShowSubtitle(holder.tv_notice_position, userMaps.get(from));
                        break;
                    case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED:
                        String owner = jsonObject.optString("owner");
                        // Shows the created-group text when the body's owner equals the app's last
                        // uid, and the joined text otherwise.
                        if (null != owner && owner.equals(ConnectApplication.getInstance().getLastUid())) {
                            holder.tv_notice_action.setText(context.getString(R.string.message_you_have_create_group));
                        } else {
                            holder.tv_notice_action.setText(context.getString(R.string.message_you_have_join_in_group));
                        }
                        render(holder, message);
                        break;
                    case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED:
                    case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED:
                        // Removed and left notices share this branch. A reason of 1 gives the
                        // removed text; any other value, including a missing one (optInt gives 0),
                        // gives the left text.
                        int reason = jsonObject.optInt("reason");
                        if (1 == reason) {
                            holder.tv_notice_action.setText(context.getString(R.string.message_you_have_be_removed_group));
                        } else {
                            holder.tv_notice_action.setText(context.getString(R.string.message_you_have_leave_group));
                        }
                        render(holder, message);
                        break;
                    case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE:
                        holder.tv_notice_action.setText(context.getString(R.string.mc_admin_deny_join));
                        render(holder, message);
                        break;
                    case MESSAGE_NOTIFICATION_GROUP_DISMISSED:
                        holder.tv_notice_action.setText(context.getString(R.string.mc_the_gorup_has_been_released));
                        render(holder, message);
                        break;
                    // Unknown subtypes get a generic label but still show the group's avatar and
                    // name.
                    default:
                        holder.tv_notice_action.setText(context.getString(R.string.mc_group_notice_unknow));
                        render(holder, message);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Listeners are set again on each bind. A recycled holder therefore reports the
            // message it currently shows, which is captured in the final local.
            holder.tv_notice_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionListener != null)
                        mOnActionListener.onAccept(message);
                }
            });

            holder.tv_notice_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionListener != null)
                        mOnActionListener.onReject(message);
                }
            });

        }
    }

    /**
     * Fills the row with the group avatar and name, hides the position and action views, and
     * sets the time again from the timestamp, normalized to milliseconds as above.
     */
    void render(final GroupNoticeHolder holder, final IMMessage message) {
        long time = String.valueOf(message.getTimestamp()).length() == 13 ? message.getTimestamp() : message.getTimestamp() * 1000L;
        holder.tv_notice_time.setText(TimeUtil.formatDateMDHM(time));
        // On a cache miss, the body is parsed and the team is read from GroupChatManager's local
        // store. The result is cached under the message timestamp.
        if (!teamMaps.containsKey(String.valueOf(message.getTimestamp()))) {
            try {
                JSONObject jsonObject = new JSONObject(message.getBody());
                TeamInfo teamInfo = MIMClient.getManager(GroupChatManager.class).getTeamInfoLocal(jsonObject.optString("team_id"));
                // When no local team exists, a placeholder is built from the body. P2P joined
                // bodies carry the name under name; all others use teamname.
                if(teamInfo == null){
                    teamInfo = new TeamInfo();
                    teamInfo.setTeam_id(jsonObject.optString("team_id"));
                    if(message.getMessageSubType()==MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_P2P_JOINED){
                        teamInfo.setName(jsonObject.optString("name"));
                    }else {
                        teamInfo.setName(jsonObject.optString("teamname"));
                    }
                }

                teamMaps.put(String.valueOf(message.getTimestamp()), teamInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The team comes from the cache filled just above, or from an earlier bind with the same
        // timestamp.
        TeamInfo teamInfo = teamMaps.get(String.valueOf(message.getTimestamp()));
        GlideUtil.loadGroupHead(holder.img_notice_head, teamInfo, false);

        holder.tv_notice_name.setText(teamMaps.get(String.valueOf(message.getTimestamp())).getName());
        // The position subtitle and the result label belong only to apply-invite rows, so they are
        // hidden here.
        holder.tv_notice_position.setVisibility(View.GONE);
        holder.tv_action.setVisibility(View.GONE);
    }

    /**
     * Empties the held list in place, which is the same list given to setData. No notify call is
     * made, so the caller must refresh the RecyclerView.
     */
    public void clearData() {
        if (data != null) {
            data.clear();
        }
    }

    /**
     * Keeps the caller's list by reference, without notifying. Later clearData and addData calls
     * change that list.
     */
    public void setData(List<IMMessage> records) {
        this.data = records;
    }

    /**
     * Appends to the list set by setData, which must already be non-null. Empty or null input is
     * ignored, and nothing is notified.
     */
    public void addData(List<IMMessage> records) {
        if (records != null && records.size() > 0) {
            data.addAll(records);
        }
    }

    /**
     * No bounds check is done; RecyclerView only asks for positions below getItemCount.
     */
    private IMMessage getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        if (null != data) {
            return data.size();
        }
        return 0;
    }

    /**
     * Returns the held list itself, not a copy, or null before setData.
     */
    public List<IMMessage> getData() {
        if (null != data) {
            return data;
        }
        return null;
    }
}
