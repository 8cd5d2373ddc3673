/*
 * Shows image messages in a staggered grid under year-month headers that span the full width. The
 * inherited handleData builds the rows, and each image is loaded with Glide from the message
 * itself. A select mode turns taps into checkbox toggles tracked by adapter position in checkList,
 * and notifyItem refreshes the row whose task id matches.
 */
package com.branoro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.branoro.adapter.holder.ChatRecordImageHolder;
import com.branoro.adapter.holder.ChatRecordStickyHolder;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.glide.IMMessageListener;
import com.branoro.im.sdk.model.IMMessage;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordImageAdapter extends ChatRecordStickyAdapter {

    private Context mContext;
    private boolean canSelect;
    private boolean selectAll;
    private SparseBooleanArray checkList = new SparseBooleanArray();
    /**
     * This list only grows: each batch passed to handleData is appended.
     */
    private ArrayList<IMMessage> messages = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ChatRecordImageAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new ChatRecordStickyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_chat_record_sticky_header, parent, false));
        }
        return new ChatRecordImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_chat_record_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Wrapper wrapper = itemList.get(position);
        if (holder instanceof ChatRecordStickyHolder) {
            // Header rows span every column, so this adapter only works with a
            // StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            ChatRecordStickyHolder vh = (ChatRecordStickyHolder) holder;
            vh.title.setText(wrapper.obj.toString());
        } else {
            final IMMessage msg = (IMMessage) wrapper.obj;
            final ChatRecordImageHolder viewHolder = (ChatRecordImageHolder) holder;
            // Glide takes the message itself as the model, shows the downloading drawable until
            // the load ends and the failed drawable on error, and gives IMMessageListener the
            // target view.
            GlideApp.with(viewHolder.itemView.getContext()).asBitmap().load(msg).placeholder(com.branoro.wrap.R.drawable.chat_image_downloading).error(R.drawable.chat_image_download_failed).listener(new IMMessageListener<Bitmap>(viewHolder.image)).into(viewHolder.image);
            viewHolder.checkbox.setVisibility(canSelect ? View.VISIBLE : View.INVISIBLE);
            // Detaching first stops the previous binding's listener from recording the restored
            // state under this position.
            viewHolder.checkbox.setOnCheckedChangeListener(null);
            viewHolder.checkbox.setChecked(selectAll || checkList.get(viewHolder.getLayoutPosition()));
            viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkList.put(viewHolder.getLayoutPosition(), isChecked);
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // In select mode a tap toggles the box, and the listener above records the
                    // change. Otherwise the message goes to the item listener.
                    if (canSelect) {
                        viewHolder.checkbox.toggle();
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(msg);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers return 1 and images 0. onCreateViewHolder only builds a header holder when this
        // matches VIEW_TYPE_HEADER.
        return itemList.get(position).isHeader ? 1 : 0;
    }

    @Override
    public void handleData(List<IMMessage> data) {
        // The inherited step builds the rows, and the batch is then added to messages.
        super.handleData(data);
        messages.addAll(data);
    }

    public void setCanSelect(boolean canSelect) {
        // Turning selection off always clears the checks, even when the mode is already off.
        if(!canSelect) {
            checkList.clear();
        }
        if(this.canSelect == canSelect) return;
        this.canSelect = canSelect;
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        // Unlike the file adapter, an unchanged value returns early without clearing or
        // refreshing.
        if(this.selectAll == selectAll) return;
        this.selectAll = selectAll;
        if(!selectAll) checkList.clear();
        notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public SparseBooleanArray getSelectSize() {
        return checkList;
    }

    public void clearCheckList() {
        checkList.clear();
        notifyDataSetChanged();
    }

    public ArrayList<IMMessage> getMessages() {
        return messages;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(IMMessage message);
    }

    /**
     * The index i counts adapter rows in itemList, headers included, as notifyItemChanged expects.
     */
    public void notifyItem(String localId){
        // Rows match when the message's task id equals localId, and only the first match is
        // refreshed.
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isHeader) continue;
            IMMessage message = (IMMessage) itemList.get(i).obj;
            if(TextUtils.equals(localId, message.getTaskId())){
                notifyItemChanged(i);
                break;
            }
        }
    }
}
