/*
 * Shows chat-message search results in a RecyclerView as one header row followed by one row per
 * message. setData stores the total, the keyword and the list, then redraws. The header formats
 * the total and the keyword through a string resource that setTipsFormat can replace. Each message
 * row highlights the keyword in its text. File messages show a file-type icon, the file name, the
 * size and the getFName value; other messages show an avatar, the getFName value and the short
 * text. Clicking a row hands its message to the registered listener.
 */
package com.branoro.adapter;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.ChatRecordSearchHolder;
import com.branoro.adapter.holder.SearchResultHolder;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.commonui.util.StringUtil;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.utils.FileUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class RemoteChatRecordSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MergeAdapter.Call{

    /**
     * Position 0 always maps to this type in getItemViewType; every other position maps to
     * VIEW_TYPE_CONTENT.
     */
    protected static final int VIEW_TYPE_HEADER = 1;
    protected static final int VIEW_TYPE_CONTENT = 0;

    private OnItemClickListener mOnItemClickListener;
    private String mKeyword = "";
    private List<IMMessage> mMsgList = new ArrayList<>();

    /**
     * The total shown in the header comes from the caller and can differ from the number of
     * messages in mMsgList.
     */
    private long mTotal;

    /**
     * The resource is formatted with mTotal first and mKeyword second, so any replacement format
     * must take its arguments in that order.
     */
    @StringRes
    private int tipsFormat = R.string.chat_record_search_label;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == VIEW_TYPE_HEADER){
            return new SearchResultHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_adapter_search_result_header,viewGroup,false));
        }else{
            return new ChatRecordSearchHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_adapter_chat_record_search,viewGroup,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder instanceof SearchResultHolder){
            SearchResultHolder holder = (SearchResultHolder) viewHolder;
            holder.label.setText(holder.itemView.getContext().getString(tipsFormat,mTotal,mKeyword));
        }else{
            ChatRecordSearchHolder holder = (ChatRecordSearchHolder) viewHolder;
            // Positions are shifted by one because the header sits at position 0, so position 3
            // binds mMsgList.get(2).
            final IMMessage message = mMsgList.get(i - 1);
            if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE) {
                final String fName = message.getElementFile().fName;
                FileUtil.setIcon(fName, holder.image);
                // The name is cut to its first 30 characters before the keyword is coloured, so a
                // 45-character name shows only characters 0 to 29.
                holder.name.setText(StringUtil.setKeywordColor(holder.itemView.getContext(), fName.substring(0, Math.min(30, fName.length())), mKeyword, R.color.chat_record_tab_indicator));
                holder.content.setText(FileUtil.formatFileSize(message.getElementFile().fSize));
                holder.content.append(" ");
                holder.content.append(holder.itemView.getContext().getString(R.string.chat_record_form_format, message.getFName()));
            } else {
                holder.name.setText(StringUtil.setKeywordColor(holder.itemView.getContext(), message.getFName().substring(0, Math.min(30, message.getFName().length())), mKeyword, R.color.chat_record_tab_indicator));
                GlideUtil.createContactHead(holder.image, message.getFId());
                holder.content.setText(StringUtil.setKeywordColor(holder.itemView.getContext(),message.getShortText().substring(0, Math.min(30, message.getShortText().length())), mKeyword, R.color.chat_record_tab_indicator));
            }
            holder.remark.setText(TimeUtil.formatDate(message.getTimestamp()));
            // The listener field is read when the click happens, so a listener set after binding
            // still receives clicks; the message is captured as final for the callback.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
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
        // An empty list yields no rows at all, not even the header; five messages yield six rows.
        return mMsgList.size() == 0 ? 0 : mMsgList.size() + 1;
    }

    /**
     * The caller's list object itself is kept, so a later clear() empties that same list.
     */
    public void setData(long total, String keyword, List<IMMessage> data) {
        mTotal = total;
        mKeyword = keyword;
        mMsgList = data;
        notifyDataSetChanged();
    }
    public int getCount(){
        return mMsgList.size();
    }

    @Override
    public void clear() {
        // This clears the list in place instead of replacing it, so getItemCount drops to 0 and
        // the header disappears too.
        mMsgList.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(IMMessage message);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setTipsFormat(@StringRes int tipsFormat) {
        this.tipsFormat = tipsFormat;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }
}
