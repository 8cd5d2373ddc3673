/*
 * Shows a grid of attachment or action choices, each a ChatAddModelType that supplies its own
 * label and icon resources. setData replaces the list and redraws every cell, and a tap reports
 * the chosen type and its position to the listener.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.ChadAddGridHolder;
import com.branoro.connect.R;
import com.branoro.type.ChatAddModelType;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class ChatAddGridAdapter extends RecyclerView.Adapter<ChadAddGridHolder> {
    private Context context;
    List<ChatAddModelType> types;
    OnItemClickListener listener;

    public ChatAddGridAdapter(Context context) {
        this.context = context;
        types = new ArrayList<>();
    }

    @Override
    public ChadAddGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's context.
        return new ChadAddGridHolder(LayoutInflater.from(context)
                .inflate(R.layout.chat_add_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChadAddGridHolder holder, int position) {
        final ChatAddModelType type = types.get(position);
        holder.addItem.setText(type.getNameRes());
        holder.icon.setImageResource(type.getImgRes());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so it reflects any change made after
                    // binding and may be -1 if the row has just been removed.
                    listener.onItemClickListener(type, holder.getAdapterPosition());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }


    public void setData(List<ChatAddModelType> data) {
        // The list reference is stored as given, so later changes to the caller's list show up
        // after the next notify.
        this.types = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(ChatAddModelType type, int position);
    }
}
