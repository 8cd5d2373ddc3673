/*
 * Keeps the crumb list for a RecyclerView: add appends a level and remove truncates back to a
 * tapped crumb, both redrawing the whole list. Each row shows the node's name, an arrow before
 * every crumb but the first and a line under only the last. Taps go through the view holder to the
 * listener with the adapter position and node.
 */
package com.branoro.choose.adapter;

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

/**
 * The breadcrumb path of the organization tree, root first; tapping a crumb names its node.
 */
public class OrganizationTitleAdapter extends RecyclerView.Adapter<OrganizationTitleAdapter.ViewHolder> {

    private final List<OrganizationNode> mNodes = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Unlike add and remove, this does not call notifyDataSetChanged, so the caller must. A null
     * collection just empties the list.
     */
    public void setData(Collection<? extends OrganizationNode> nodes) {
        mNodes.clear();
        if (nodes != null)
            mNodes.addAll(nodes);
    }

    public void add(OrganizationNode node) {
        mNodes.add(node);
        notifyDataSetChanged();
    }

    /**
     * Drops every crumb after position, so the crumb there becomes the last one.
     */
    public void remove(int position) {
        // With crumbs A, B, C, D, remove(1) pops D then C and leaves A, B; a position of -1
        // empties the list.
        while (mNodes.size() > position + 1)
            mNodes.remove(mNodes.size() - 1);
        notifyDataSetChanged();
    }

    public OrganizationNode getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_organization_title_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrganizationNode node = mNodes.get(position);
        // A node with a null or empty name shows the R.string.midea text instead.
        holder.title.setText(TextUtils.isEmpty(node.getName()) ? holder.title.getContext().getString(R.string.midea) : node.getName());
        holder.arrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.line.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, OrganizationNode node);
    }

    /**
     * Not static, so its click listener reads the adapter's current mNodes and listener at tap
     * time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View arrow;
        final View line;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_tv);
            arrow = view.findViewById(R.id.arrow);
            line = view.findViewById(R.id.line);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition gives NO_POSITION while the list is being rebuilt after
                    // notifyDataSetChanged, so such taps are dropped.
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION)
                        onItemClickListener.onItemClick(v, position, mNodes.get(position));
                }
            });
        }
    }
}
