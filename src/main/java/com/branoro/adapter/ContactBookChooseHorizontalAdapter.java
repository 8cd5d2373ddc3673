/*
 * Backs a horizontal RecyclerView of chosen contacts, showing each name and a delete mark. The
 * mark's visibility depends on plugin mode, the notDel flag, the from value and whether
 * originalUidList contains the item. setData and clearData change the list without notifying, so
 * the caller must refresh the RecyclerView afterwards. Taps go to the OnItemClickListener with the
 * tapped holder's position.
 */
package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.model.ContactSortModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 展示已选择的联系人
 */

public class ContactBookChooseHorizontalAdapter extends RecyclerView.Adapter<ContactBookChooseHorizontalAdapter.ViewHolder> {
    /**
     * Source tag of the screen; only the value invite_colleague changes delete-mark visibility.
     */
    String from;
    private List<ContactSortModel> mList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private List<String> originalUidList;
    //作为插件使用
    boolean isPlugin = false;
    //插件模式下 原始成员 不能删除
    boolean notDel = false;

    /**
     * 清空原list后放入新的数据，不刷新界面
     *
     * @param list
     */
    public void setData(Collection<ContactSortModel> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * Like setData, this does not notify the RecyclerView.
     */
    public void clearData() {
        mList.clear();
    }

    /**
     * Returns the live list, so changes made through it show on the next refresh.
     */
    public List<ContactSortModel> getList() {
        return mList;
    }

    /**
     * 原list
     *
     * @param list
     */
    public void setOriginalUidList(List<String> list) {
        originalUidList = list;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Switches onBindViewHolder to the plugin rule for the delete mark.
     */
    public void setPlugin(boolean plugin) {
        isPlugin = plugin;
    }

    public void setNotDel(boolean notDel) {
        this.notDel = notDel;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chooser_item, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactSortModel chooser = mList.get(position);
        // A null entry binds nothing, so the holder keeps the name and mark it last showed.
        if (chooser != null) {
            holder.name_tv.setText(chooser.getSortModel().getName());

            if (!isPlugin) {
                // Outside plugin mode, an item that originalUidList contains hides its delete mark
                // unless from is invite_colleague, and any other item shows it.
                if (originalUidList != null && originalUidList.contains(chooser)) {
                    holder.del.setVisibility(View.GONE);
                    /** 邀请同事时 原始联系人 可以删除 */
                    if (!TextUtils.isEmpty(from) && from.equals("invite_colleague"))
                        holder.del.setVisibility(View.VISIBLE);
                    else
                        holder.del.setVisibility(View.GONE);
                } else
                    holder.del.setVisibility(View.VISIBLE);
            } else {
                // In plugin mode the mark is hidden only when notDel is set and originalUidList
                // contains the item.
                if (notDel && originalUidList != null && originalUidList.contains(chooser)) {
                    holder.del.setVisibility(View.GONE);
                } else
                    holder.del.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        View del;

        public ViewHolder(View itemView) {
            super(itemView);

            icon_iv = (ImageView) itemView.findViewById(com.branoro.wrap.R.id.icon_iv);
            name_tv = (TextView) itemView.findViewById(com.branoro.wrap.R.id.name_tv);
            del = itemView.findViewById(R.id.del);

            // The listener is set once per holder and reads the position at tap time, so a
            // recycled holder reports the row it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getPosition());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

}
