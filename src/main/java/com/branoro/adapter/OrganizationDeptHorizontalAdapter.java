/*
 * Supplies a horizontal RecyclerView with one name cell for each OrganizationNode in an internal
 * list. setData and clearData change that list in place but do not notify the view, so callers
 * must call a notify method afterwards for the change to appear. A click on a cell passes its
 * position to the listener set through setOnItemClickListener, if there is one.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.model.OrganizationNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 横向部门适配器
 */

public class OrganizationDeptHorizontalAdapter extends RecyclerView.Adapter<OrganizationDeptHorizontalAdapter.ViewHolder> {

    Context context;
    SidManager property;
    LayoutInflater inflater;
    /**
     * Created once in the constructor and never reassigned; getDatas returns this same list, so a
     * caller's edits change what the adapter shows.
     */
    List<OrganizationNode> mDatas;

    public OrganizationDeptHorizontalAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        property = MIMClient.getManager(SidManager.class);
        mDatas = new ArrayList<>();
    }

    /**
     * Clears the list, then copies in the collection's elements; a null collection leaves the list
     * empty.
     */
    public void setData(Collection<OrganizationNode> collection) {
        mDatas.clear();
        if (collection != null) {
            mDatas.addAll(collection);
        }
    }

    public void clearData() {
        mDatas.clear();
    }

    public List<OrganizationNode> getDatas() {
        return mDatas;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_chooser_groups_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null node is skipped, so the holder keeps any text left from an earlier binding.
        OrganizationNode group = mDatas.get(position);
        if (group != null) {
            holder.name_tv.setText(group.getName());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name_tv;
        View del;

        public ViewHolder(View view) {
            super(view);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            del = view.findViewById(R.id.del);
            // The listener field is read at click time, so a listener set after the holders were
            // created still gets the clicks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }

    }

    /**
     * item点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
