/*
 * Binds the chat session rows. setData diffs the new list against a snapshot of the old one
 * through SessionDiffCallBack and dispatches only the changes, while updateSessionItem and
 * notifyGroupChatItemChanged refresh single rows. Each bind asks SidManager whether the sid is a
 * group chat: a group's row takes its name and avatar from SessionBean's TeamInfo, any other row
 * from the session. The preview prefers the draft, then a recalled-message notice, then the
 * message's subtext, with the @-mark put in front. Row clicks, pin and remove all go to one
 * OnSessionListener, and pin and remove close the swipe first.
 */
package com.branoro.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.SessionAdapterHolder;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SessionSubtextBean;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.SidType;
import com.branoro.model.ChatDraftsInfo;
import com.branoro.utils.SessionDiffCallBack;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The session rows: name, preview of the last message (or the draft), time, unread count and the
 * @-mark; a swipe shows pin and remove. headerCount rows of a wrapping adapter come before it.
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapterHolder> {
    /**
     * Owned by the adapter: setData copies the caller's items into it, and every index passed to
     * notify calls is an index into this list.
     */
    private final List<IMSession> data = new ArrayList<>();
    /**
     * Only stored and returned here; no position in this adapter includes it.
     */
    private int headerCount;
    private OnSessionListener listener;

    public interface OnSessionListener {
        void onItemClick(IMSession session);

        void onTop(IMSession session);

        void onRemove(IMSession session);
    }

    public void setOnSessionListener(OnSessionListener listener) {
        this.listener = listener;
    }

    public void setData(List<IMSession> sessions) {
        // The diff runs against a copy of the current rows taken before they are replaced, so
        // RecyclerView gets exact inserts, moves and removals instead of a full redraw. A null
        // list throws.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new SessionDiffCallBack(new ArrayList<>(data), sessions));
        data.clear();
        data.addAll(sessions);
        diff.dispatchUpdatesTo(this);
    }

    public List<IMSession> getData() {
        return data;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public IMSession getItem(int position) {
        return data.get(position);
    }

    /**
     * The index of the session in the list, null when it is not shown.
     */
    public Integer getRealPosition(String sid) {
        // A linear scan compared with TextUtils.equals, so the first match wins and a null sid
        // matches a session whose sid is null.
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getSid(), sid)) {
                return i;
            }
        }
        return null;
    }

    public void updateSessionItem(int index, IMSession session) {
        // index must already be a valid row, or set throws; only that row is rebound and no diff
        // runs.
        data.set(index, session);
        notifyItemChanged(index);
    }

    public void notifyGroupChatItemChanged() {
        SidManager sidManager = MIMClient.getManager(SidManager.class);
        // Rebinds every group chat row so it reads SessionBean's team info again; other rows are
        // left as they are.
        for (int i = 0; i < data.size(); i++) {
            if (sidManager.getType(data.get(i).getSid()) == SidType.GROUPCHAT) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public SessionAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SessionAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_session_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SessionAdapterHolder holder, int position) {
        final IMSession session = data.get(position);
        holder.clear();
        holder.sid = session.getSid();
        boolean group = MIMClient.getManager(SidManager.class).getType(session.getSid()) == SidType.GROUPCHAT;
        // Only a group chat looks up its TeamInfo. When SessionBean has none, the title falls back
        // to the session's name and no avatar is loaded, because the one-to-one branch below is
        // skipped for groups.
        TeamInfo team = group ? SessionBean.getInstance().getTeamInfo(session.getSid()) : null;
        holder.title_tv.setText(team != null ? team.getName() : session.getName());
        if (team != null) {
            GlideUtil.loadGroupHead(holder.icon_iv, team, false);
        } else if (!group && !TextUtils.isEmpty(session.getUid())) {
            // A one-to-one chat loads the contact avatar only when the session carries a uid.
            GlideUtil.createContactHead(holder.icon_iv, session.getUid());
        }
        holder.subtitle_tv.setText(subtitle(holder.itemView, session));
        // A last time of 0 or less is treated as no message time, so the date stays blank.
        holder.date_tv.setText(session.getLast() > 0 ? TimeUtil.transformMessageTime(holder.itemView.getContext(), session.getLast()) : "");
        holder.times_tv.setNumber(session.getUnread());
        // The badge is hidden at zero unread.
        holder.times_tv.setVisibility(session.getUnread() > 0 ? View.VISIBLE : View.GONE);
        // A pinned session gets the selected background, and its swipe action then offers to
        // cancel the pin instead of pinning.
        holder.item_bg.setSelected(session.isTop());
        holder.sticky_tv.setText(session.isTop() ? R.string.session_cancel_top : R.string.session_top);
        // The listeners capture this bind's session, so a recycled holder reports the session it
        // shows now; with no listener set, clicks do nothing.
        holder.item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(session);
                }
            }
        });
        holder.sticky_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe is closed before the callback, so the row is not left open once the
                // list changes.
                holder.swipeLayout.close();
                if (listener != null) {
                    listener.onTop(session);
                }
            }
        });
        holder.uninstall_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.close();
                if (listener != null) {
                    listener.onRemove(session);
                }
            }
        });
    }

    private CharSequence subtitle(View view, IMSession session) {
        // A saved draft wins over the last message in the preview.
        String draftsJson = session.getExtraMap().get(IMSession.COLUMN_SESSION_EXTRA_DRAFTS);
        CharSequence text;
        if (!TextUtils.isEmpty(draftsJson)) {
            // The draft is stored as ChatDraftsInfo JSON whose drafts text is HTML; malformed JSON
            // makes Gson throw here.
            text = Html.fromHtml(new Gson().fromJson(draftsJson, ChatDraftsInfo.class).getDrafts());
        } else if (session.getMessage() != null && session.getMessage().isRecalled()) { // as the chat bubble shows it
            IMMessage message = session.getMessage();
            // A recalled message reads as recalled by you when this user sent it. In a group it
            // names the sender through msg_recall with the fName. Otherwise the one-to-one recall
            // text is used.
            text = message.isSender() ? view.getContext().getString(R.string.mc_u_withdrawed_message)
                    : MIMClient.getManager(SidManager.class).getType(message.getSId()) == SidType.GROUPCHAT
                    ? view.getContext().getString(R.string.msg_recall, message.getFName()) : view.getContext().getString(R.string.mc_h_withdrawed_message);
        } else {
            // With no message at all the preview is empty.
            text = session.getMessage() != null ? SessionSubtextBean.getSubText(session.getMessage()) : "";
        }
        // TextUtils.concat keeps the spans of the HTML draft when the @-mark is put in front.
        return session.isHasAt() ? TextUtils.concat(view.getContext().getString(R.string.session_has_at), text) : text;
    }
}
