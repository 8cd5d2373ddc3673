/*
 * Feeds a RecyclerView one plain white-text cell for each ChatPopupMenuType in the given list, in
 * list order. A tap on a cell first hides the owning ChatPopupMenu. Then, when a listener was
 * supplied, it reports the tapped type together with the view the menu belongs to. The list is
 * held as passed, so its size and order decide the entries shown.
 */
package com.branoro.serviceno.widget.chatpopup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.serviceno.type.ChatPopupMenuType;

import java.util.List;

/**
 * The entries of a message's long-press menu, side by side.
 */
public class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.Holder> {

    /**
     * Receives the chosen entry: contextView is the view the menu was built for, and v is the
     * tapped cell.
     */
    public interface OnPopupListClickListener {
        void onPopupListItemClick(View contextView, int contextPosition, View v, ChatPopupMenuType chatPopupMenuType);
    }

    private final ChatPopupMenu menu;
    private final List<ChatPopupMenuType> types;
    private final View contextView;
    private final OnPopupListClickListener listener;

    /**
     * The listener may be null; taps then only close the menu.
     */
    PopupListAdapter(ChatPopupMenu menu, List<ChatPopupMenuType> types, View contextView, OnPopupListClickListener listener) {
        this.menu = menu;
        this.types = types;
        this.contextView = contextView;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converts 12dp to pixels, e.g. a density of 2.0 gives 24 px of padding on each side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(0xFFFFFFFF);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ChatPopupMenuType type = types.get(position);
        ((TextView) holder.itemView).setText(type.getString());
        // The click listener is set again on every bind, so a recycled cell reports the type
        // captured for its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.hiddenPopupWindow();
                if (listener != null) {
                    listener.onPopupListItemClick(contextView, 0, v, type);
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
