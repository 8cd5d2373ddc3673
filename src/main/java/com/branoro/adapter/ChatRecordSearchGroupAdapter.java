/*
 * Shows grouped chat-record search results below a fixed chat_record header row, with message rows
 * starting at position 1 and bound from list index position - 1. Unlike the plain search adapter,
 * a row may stand for several hits: when its count is above 1, the snippet becomes a highlighted
 * summary with that count and the keyword. Each message row also sets a divider type, so the last
 * row gets a full divider and the others a begin divider. The caller supplies the SidManager,
 * which decides the avatar and the snippet format.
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
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.type.SidType;
import com.branoro.model.IMMessageWithGroup;
import com.branoro.widget.GroupDividerItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordSearchGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MergeAdapter.Call {

    protected static final int VIEW_TYPE_HEADER = 1;
    protected static final int VIEW_TYPE_CONTENT = 0;
    private Context mContext;
    private List<IMMessageWithGroup> mMsgList;
    private OnItemClickListener mOnItemClickListener;
    private String mKeyword = "";
    /**
     * Given by the caller; it classifies each message's sid as a contact or a group chat.
     */
    private SidManager mSidManager;

    public ChatRecordSearchGroupAdapter(Context context, SidManager sidManager) {
        mContext = context;
        mSidManager = sidManager;
        mMsgList = new ArrayList<>();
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
            // The header here is a fixed label; no total or keyword is shown.
            headerHolder.label.setText(mContext.getString(R.string.chat_record));
        } else {
            final IMMessageWithGroup message = mMsgList.get(position - 1);
            ChatRecordSearchHolder chatHolder = (ChatRecordSearchHolder) holder;
            if (TextUtils.equals(message.getScene(), "p2p_pc") || TextUtils.equals(message.getScene(), "p2p_mobile")) {
                chatHolder.name.setText(R.string.my_pc);
            } else {
                chatHolder.name.setText(message.getGroupName());
            }
            // Example: a row with count 4 shows the search label filled with 4 and the keyword,
            // with the keyword coloured, instead of a message text.
            if (message.getCount() > 1) {
                chatHolder.content.setText(StringUtil.setKeywordColor(mContext, mContext.getString(R.string.chat_record_search_label, message.getCount(), mKeyword), mKeyword, R.color.chat_record_tab_indicator));
            } else if (mSidManager.getType(message.getSId()) == (SidType.GROUPCHAT)) {
                chatHolder.content.setText(message.getFName());
                chatHolder.content.append(":");
                chatHolder.content.append(StringUtil.setKeywordColor(mContext, message.getShortText().substring(0, Math.min(30, message.getShortText().length())), mKeyword, R.color.chat_record_tab_indicator));
            } else {
                chatHolder.content.setText(StringUtil.setKeywordColor(mContext, message.getShortText().substring(0, Math.min(30, message.getShortText().length())), mKeyword, R.color.chat_record_tab_indicator));
            }

            // The avatar follows the same sid type: a computer icon for PC messages, the other
            // party's head for contacts, and the group head info for group chats; other types
            // leave the image untouched.
            switch (mSidManager.getType(message.getSId())) {
                case CONTACT:
                    if (message.isPcMessage()) {
                        chatHolder.image.setImageResource(R.drawable.ic_my_computer);
                    } else {
                        String name = message.isSender() ? message.getToId() : message.getFId();
                        GlideUtil.createContactHead(chatHolder.image, name);
                    }
                    break;
                case GROUPCHAT:
                    GlideUtil.createContactHead(chatHolder.image, message.getHeadinfo());
                    break;
            }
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
            // Rows occupy positions 1 to size, so a position equal to size is the last row: with 3
            // messages, rows 1 and 2 get BEGIN and row 3 gets FULL.
            if (position == mMsgList.size())
                chatHolder.dividerType = GroupDividerItemDecoration.Type.FULL;
            else
                chatHolder.dividerType = GroupDividerItemDecoration.Type.BEGIN;
        }
    }

    @Override
    public int getItemCount() {
        return mMsgList.size() == 0 ? 0 : mMsgList.size() + 1;
    }

    /**
     * Keeps the caller's own list instance and refreshes everything; addData later appends into
     * that same list.
     */
    public void setData(String keyword, List<IMMessageWithGroup> msgList) {
        mKeyword = keyword;
        mMsgList = msgList;
        notifyDataSetChanged();
    }

    public void addData(List<IMMessageWithGroup> msgList) {
        // Null or empty pages are ignored, so no notify is sent for them.
        if (msgList != null && !msgList.isEmpty()) {
            int oldSize = mMsgList.size();
            mMsgList.addAll(msgList);
            // New rows appear one position later because of the header; the first page also
            // inserts the header itself.
            if (oldSize == 0) {
                // E.g. 5 messages into an empty list insert 6 rows from 0: the header plus the
                // five.
                notifyItemRangeInserted(0, msgList.size() + 1);
            } else {
                notifyItemRangeInserted(oldSize + 1, msgList.size());
            }
        }
    }

    @Override
    public void clear() {
        mMsgList.clear();
        notifyDataSetChanged();
    }

    /**
     * Message count without the header row.
     */
    public int getCount() {
        return mMsgList.size();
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
