/*
 * Lists the same folders as the pager: the count and each item are read live from
 * MessagePagerAdapter. The dropdown therefore needs a refresh whenever the pager's list changes.
 * mChoice holds the page index of the folder shown, and a row is highlighted when its folder name
 * maps to that index. A tap hands the row's holder and item to the listener. Subclasses can change
 * the rows through getItem, getItemCount and getLayout.
 */
package com.drarezo.mail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarezo.mail.R;
import com.drarezo.mail.activity.FolderInfoHolder;

/** The folder menu under the list's title: each page's folder with its unread count. */
public class MessageDropdownAdapter extends RecyclerView.Adapter<MessageDropdownAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onClick(ViewHolder holder, FolderInfoHolder item);
    }

    private final MessagePagerAdapter mPagerAdapter;
    private OnItemClickListener mListener;
    /**
     * Stays -1 until a page is chosen. No folder from the pager's list has index -1, so at first
     * no row is highlighted.
     */
    private int mChoice = -1;

    public MessageDropdownAdapter(MessagePagerAdapter pagerAdapter) {
        mPagerAdapter = pagerAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** The counts changed in many rows at once. */
    public void forceRefreshCount() {
        notifyDataSetChanged();
    }

    /** Marks the folder at this page index as the one shown. */
    public void refreshItemChoice(int index) {
        mChoice = index;
        notifyDataSetChanged();
    }

    /**
     * Here the row position equals the page index. A subclass may filter the rows so that the two
     * differ.
     */
    protected FolderInfoHolder getItem(int position) {
        return mPagerAdapter.getFolderInfoHolder(position);
    }

    protected int getLayout() {
        return R.layout.item_message_dropdown;
    }

    @Override
    public int getItemCount() {
        return mPagerAdapter.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FolderInfoHolder item = getItem(position);
        holder.icon.setImageResource(item.iconRes);
        holder.name.setText(item.displayName);
        // A zero count leaves the text empty. A count of 3 shows "3".
        holder.count.setText(item.unreadMessageCount > 0 ? String.valueOf(item.unreadMessageCount) : "");
        // The highlight is found by looking up the folder's name, not by row position, so it stays
        // right when rows are filtered. A row whose holder has no folder is never highlighted.
        holder.itemView.setSelected(item.folder != null && mPagerAdapter.getFolderIndex(item.name) == mChoice);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(holder, item);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView count;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            count = (TextView) view.findViewById(R.id.count);
        }
    }
}
