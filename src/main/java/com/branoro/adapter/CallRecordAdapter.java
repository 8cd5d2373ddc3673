/*
 * Lists call records, each row showing the other party, a call-kind label and a formatted time.
 * onBindViewHolder first works out direction: when the sender id is the signed-in user the call
 * was outgoing and the other party is the recipient, otherwise it is the sender. The session id's
 * type from SidManager then picks one of three displays: a group chat, a contact network call or a
 * special call. The application reference used for contact nicknames is set in onCreateViewHolder,
 * which always runs before any bind.
 */
package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.ConnectApplication;
import com.branoro.adapter.holder.CallRecordHolder;
import com.branoro.bean.CallBean;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.CallMessage;
import com.branoro.widget.GroupDividerItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordHolder> {
    private ConnectApplication application;
    private GroupMemberClick mListener;
    private List<CallMessage> messages = new ArrayList<>();
    private SidManager sidManager = MIMClient.getManager(SidManager.class);

    @Override
    public CallRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached here because onBindViewHolder needs getNickName, and every holder is created
        // before it is bound.
        application = (ConnectApplication) parent.getContext().getApplicationContext();
        CallRecordHolder viewHolder = new CallRecordHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_adapter_call_record, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CallRecordHolder holder, final int position) {
        final CallMessage message = messages.get(position);

        final String toId;
        // Outgoing rows get the enabled look on state and name, incoming rows the disabled one.
        // toId is always the party other than the signed-in user.
        if (TextUtils.equals(message.getFId(), MapSDK.getUid())) {
            holder.state.setEnabled(true);
            holder.name.setEnabled(true);
            toId = message.getToId();
        } else {
            holder.state.setEnabled(false);
            holder.name.setEnabled(false);
            toId = message.getFId();
        }

        holder.datetime.setText(TimeUtil.timeTransform(holder.itemView.getContext(), message.getTimestamp()));
        // Only the last row gets the full-width divider; every other row gets the BEGIN style.
        if (position == getItemCount() - 1) {
            holder.mType = GroupDividerItemDecoration.Type.FULL;
        } else {
            holder.mType = GroupDividerItemDecoration.Type.BEGIN;
        }
        if (sidManager.getType(message.getSId()) == SidType.GROUPCHAT) {
            // The team is read from the DAO cache; when it is absent, the name shows "Unknown" and
            // the call label is cleared.
            TeamInfo team = DaoFactory.getTeamInfoDao().queryForTeamIdFromCache(message.getSId());
            GlideUtil.loadGroupHead(holder.head, team, false);
            holder.name.setText(team == null ? "Unknown" : team.getName());
            holder.call_state.setText("");
        } else if (sidManager.getType(message.getSId()) == SidType.CONTACT) {
            holder.call_state.setText(String.format("(%s)", holder.itemView.getContext().getString(R.string.number_action_network_call)));
            // The nickname is looked up by the other party's id under the CallBean app key, and
            // the head image is built from that same id.
            holder.name.setText(application.getNickName(toId, CallBean.CALLBEAN_S_APPKEY));
            GlideUtil.createContactHead(holder.head, toId);
        } else {
            holder.call_state.setText(String.format("(%s)", holder.itemView.getContext().getString(R.string.number_action_special_call)));
            String nickName = message.getFName();
            String tel = message.getTel();
            // Special calls show the sender name, falling back to the phone number when the name
            // is empty.
            if (TextUtils.isEmpty(nickName)) {
                holder.name.setText(tel);
            } else {
                holder.name.setText(nickName);
            }
        }
        holder.call_relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mListener != null) {
                    // The position passed is the one captured at bind time, along with that row's
                    // message.
                    mListener.onMemberClick(position, message);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setData(List<CallMessage> data) {
        // The list reference is replaced, not copied, and the whole list is reported as changed.
        this.messages = data;
        notifyDataSetChanged();
    }

    public void setOnMemberClickListener(GroupMemberClick mListener) {
        this.mListener = mListener;
    }

    public interface GroupMemberClick {
        void onMemberClick(int position, CallMessage message);
    }

}
