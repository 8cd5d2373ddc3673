/*
 * Fills the long-press menu's list with one fixed-size, centred white TextView per menu type.
 * setContextView and setContextPosition store the message view and its list position that every
 * click reports, so they should be set before a tap. A tap hides the menu through ChatPopupMenu
 * and then hands those two values, the tapped view and the chosen type to the listener.
 */
package com.branoro.widget.chatpopup;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.type.ChatPopupMenuType;

import java.util.List;

/**
 * The entries of a message's long-press menu, side by side; a tap closes the menu and tells the
 * listener which entry was chosen for which message row.
 */
public class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.Holder> {
    /**
     * Each entry is 50 by 40 dp, turned into pixels when its view is made.
     */
    private static final int ITEM_WIDTH_DP = 50;
    private static final int ITEM_HEIGHT_DP = 40;

    public interface OnPopupListClickListener {
        void onPopupListItemClick(View contextView, int contextPosition, View v, ChatPopupMenuType chatPopupMenuType);
    }

    private final ChatPopupMenu menu;
    private final List<ChatPopupMenuType> types;
    private View contextView;
    /**
     * Shared by all entries: every click reports the values last set, not values bound per item.
     */
    private int contextPosition;
    private OnPopupListClickListener listener;

    public PopupListAdapter(ChatPopupMenu menu, List<ChatPopupMenuType> types) {
        this.menu = menu;
        this.types = types;
    }

    public void setContextView(View contextView) {
        this.contextView = contextView;
    }

    public void setContextPosition(int contextPosition) {
        this.contextPosition = contextPosition;
    }

    public void setOnPopupListClickListener(OnPopupListClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // RecyclerView.LayoutParams, since the TextView goes straight into the RecyclerView as its
        // item view.
        view.setLayoutParams(new RecyclerView.LayoutParams(ScreenUtil.dip2px(parent.getContext(), ITEM_WIDTH_DP),
                ScreenUtil.dip2px(parent.getContext(), ITEM_HEIGHT_DP)));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Declared final so the click listener below can capture the type bound to this position.
        final ChatPopupMenuType type = types.get(position);
        ((TextView) holder.itemView).setText(type.getString());
        // A new listener replaces the old one on each bind, so a recycled view reports the type it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is hidden before the listener runs, and also when no listener is set.
                menu.hiddenPopupWindow();
                if (listener != null) {
                    // contextView and contextPosition are read at tap time, so values set after
                    // binding still reach this click.
                    listener.onPopupListItemClick(contextView, contextPosition, v, type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
