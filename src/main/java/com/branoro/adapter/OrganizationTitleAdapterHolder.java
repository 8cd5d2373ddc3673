/*
 * Supplies a horizontal RecyclerView with one title cell for each OrganizationNode, laid out as a
 * chain of organization levels. The first cell hides its arrow and only the last cell shows its
 * line, so the chain ends at the current level. setData and clearData replace the data without
 * notifying the view, and a click on a cell reports its adapter position to the registered
 * OnItemClickListener.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.model.OrganizationNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrganizationTitleAdapterHolder extends RecyclerView.Adapter<OrganizationTitleAdapterHolder.ViewHolder> {


    /**
     * Built once in the constructor; getData returns this same list, so a caller's edits appear
     * after the next notify.
     */
    private List<OrganizationNode> mNodeList;
    Context context;

    public OrganizationTitleAdapterHolder(Context context) {
        this.context = context;
        mNodeList = new ArrayList<>();
    }


    public void setData(Collection<OrganizationNode> collection) {
        mNodeList.clear();
        if (collection != null) {
            mNodeList.addAll(collection);
        }
    }

    public void clearData() {
        mNodeList.clear();
    }

    public List<OrganizationNode> getData() {
        return mNodeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_organization_title_list_item, parent, false);
        // Replaces the inflated layout parameters so each cell is only as wide as its text and
        // fills the list's height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrganizationNode organizationNode = mNodeList.get(position);
        if (organizationNode != null) {
            // A node with a null or empty name shows a fixed string resource instead.
            if (TextUtils.isEmpty(organizationNode.getName())) {
                holder.title_tv.setText(context.getString(R.string.midea));
            } else {
                holder.title_tv.setText(organizationNode.getName());
            }
            // With three nodes, position 0 shows neither the arrow nor the line, position 1 shows
            // the arrow, and position 2 shows the arrow and the line.
            boolean isLast = getItemCount() - 1 == position;
            holder.arrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.line.setVisibility(isLast ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mNodeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title_tv;
        View arrow;
        View line;

        public ViewHolder(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            arrow = view.findViewById(R.id.arrow);
            line = view.findViewById(R.id.line);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the
                        // holder is being removed or rebound, so listeners should check for it.
                        onItemClickListener.onItemClick(v, getAdapterPosition());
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
