/*
 * Shows a row of snapshot images loaded through Glide. setData swaps in a new list and builds a
 * parallel urls array from it, so that urls[i] is the download URL for data.get(i). A tap on any
 * image hands the listener the whole urls array plus the tapped position, for example to open a
 * gallery at that index.
 */
package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.ConnectApplication;
import com.branoro.adapter.holder.AppSnapshotHolder;
import com.branoro.common.sdk.util.URL;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.rest.result.Snapshot;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class AppSnapshotAdapter extends RecyclerView.Adapter<AppSnapshotHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<Snapshot> data = new ArrayList<>();

    private String[] urls;

    @Override
    public AppSnapshotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppSnapshotHolder viewHolder = new AppSnapshotHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_simple_image_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AppSnapshotHolder holder, final int position) {
        Snapshot snapshot = data.get(position);
        // A null entry is skipped, and its holder keeps whatever image and listener it had before.
        if (snapshot != null) {
            // Loads go through the application context rather than the item view's context.
            GlideApp.with(ConnectApplication.getInstance())
                    .load(URL.getDownloadUrl(URL.getDownloadUrl(snapshot.getSnapshot())))
                    .placeholder(com.branoro.wrap.R.drawable.appicon)
                    .into(holder.image_iv);
            holder.image_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mOnItemClickListener != null){
                        // position is captured when the row is bound, and urls is the array built
                        // by the most recent setData call.
                        mOnItemClickListener.onItemClick(urls,position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of throwing.
        return data == null ? 0 : data.size();
    }

    public void setData(List<Snapshot> data) {
        this.data = data;
        urls = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            urls[i] = URL.getDownloadUrl(data.get(i).getSnapshot());
        }
        // Reports the whole list as changed, as it replaces any rows held before.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String[] urls, int position);
    }
}
