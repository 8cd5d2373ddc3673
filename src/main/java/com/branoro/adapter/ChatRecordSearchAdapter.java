/*
 * Lists chat-record search hits in a RecyclerView with one header row on top. Position 0 shows the
 * total and the keyword, and each later position p binds message p - 1. setData replaces the list
 * and the header values, addData appends a further page, and clear empties the list. An empty list
 * shows no rows at all, not even the header. Each message row picks its title, avatar and
 * highlighted snippet from the message scene and the id type that SidManager reports, and a tap
 * hands the message to the registered listener.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.ChatRecordSearchHolder;
import com.branoro.adapter.holder.SearchResultHolder;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.model.IMMessageWithGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MergeAdapter.Call {

    protected static final int VIEW_TYPE_HEADER = 1;
    protected static final int VIEW_TYPE_CONTENT = 0;
    private Context mContext;
    private List<IMMessageWithGroup> mMsgList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Keyword highlighted in snippets and shown in the header; it stays empty until setData runs.
     */
    private String mKeyword = "";
    /**
     * Total hit count shown in the header; setData passes it apart from the list, so it is not
     * derived from the rows held.
     */
    private long mTotal;
    private SidManager sidManager;

    public ChatRecordSearchAdapter(Context context) {
        mContext = context;
        mMsgList = new ArrayList<>();
        sidManager = MIMClient.getManager(SidManager.class);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new SearchResultHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_adapter_search_result_header, parent, false));
        } else {
            return new ChatRecordSearchHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_adapter_chat_record_search, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultHolder) {
            SearchResultHolder headerHolder = (SearchResultHolder) holder;
            headerHolder.label.setText(holder.itemView.getContext()
                    .getString(R.string.chat_record_search_label, mTotal, mKeyword));
        } else {
            final IMMessageWithGroup message = mMsgList.get(position - 1);
            ChatRecordSearchHolder chatHolder = (ChatRecordSearchHolder) holder;
            // Either of these two scenes titles the row with the my_pc string instead of the group
            // name.
            if (TextUtils.equals(message.getScene(), "p2p_pc") || TextUtils.equals(message.getScene(), "p2p_mobile")) {
                chatHolder.name.setText(R.string.my_pc);
            } else chatHolder.name.setText(message.getGroupName());
            switch (sidManager.getType(message.getSId())) {
                case CONTACT:
                    if (message.isPcMessage()) {
                        chatHolder.image.setImageResource(R.drawable.ic_my_computer);
                    } else {
                        // The avatar shows the other party: the receiver when this side sent the
                        // message, otherwise the sender.
                        String name = message.isSender() ? message.getToId() : message.getFId();
                        GlideUtil.createContactHead(chatHolder.image, name);
                    }
                    // The snippet is cut to at most 30 chars before highlighting, e.g. a 45-char
                    // text shows its first 30 chars and a 10-char text shows whole.
                    chatHolder.content.setText(StringUtil.setKeywordColor(chatHolder.itemView.getContext(), message.getShortText().substring(0, Math.min(30, message.getShortText().length())), mKeyword, R.color.chat_record_tab_indicator));
                    break;
                // Group hits show the sender's name and a colon before the snippet; id types other
                // than CONTACT and GROUPCHAT set neither avatar nor snippet here.
                case GROUPCHAT:
                    GlideUtil.createContactHead(chatHolder.image, message.getHeadinfo());
                    chatHolder.content.setText(message.getFName());
                    chatHolder.content.append(":");
                    chatHolder.content.append(StringUtil.setKeywordColor(chatHolder.itemView.getContext(), message.getShortText().substring(0, Math.min(30, message.getShortText().length())), mKeyword, R.color.chat_record_tab_indicator));
                    break;
            }
            // A new listener is attached on each bind so the click carries the message bound to
            // this row.
            chatHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(message);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, e.g. 20 messages give 21 rows, while no messages give 0.
        return mMsgList.size() == 0 ? 0 : mMsgList.size() + 1;
    }

    /**
     * The passed list is kept as the same instance, not copied, so later addData and clear change
     * the caller's list too.
     */
    public void setData(long total, String keyword, List<IMMessageWithGroup> msgList) {
        mTotal = total;
        mKeyword = keyword;
        mMsgList = msgList;
        notifyDataSetChanged();
    }

    public void addData(List<IMMessageWithGroup> msgList) {
        int oldSize = mMsgList.size();
        mMsgList.addAll(msgList);
        // Inserted range starts at oldSize + 1 because of the header; a first page also brings the
        // header row, so the whole list is refreshed then.
        if (oldSize == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldSize + 1, msgList.size());
        }
    }

    /**
     * Counts messages only, without the header row.
     */
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public void clear() {
        mMsgList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(IMMessageWithGroup message);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return VIEW_TYPE_HEADER;
        return VIEW_TYPE_CONTENT;
    }
}
