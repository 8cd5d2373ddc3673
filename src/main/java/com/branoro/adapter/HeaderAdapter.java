/*
 * Puts a one-row header in front of a set of adapters. It builds a MergeAdapter whose first child
 * is a HeaderViewAdapter and keeps that child so visibility and click-listener calls can be
 * forwarded to it. The header view is either inflated from a layout resource or taken from a ready
 * View. Hiding the header drops its item count to zero, so the merged list loses the row entirely
 * rather than keeping an empty slot.
 */
package com.branoro.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.commonui.adapter.MergeAdapter;

public class HeaderAdapter extends MergeAdapter {
    private HeaderViewAdapter mHeaderViewAdapter;

    public HeaderAdapter(@LayoutRes int layoutResId, RecyclerView.Adapter<?>... adapters) {
        super(mergeAdapters(adapters, new HeaderViewAdapter(layoutResId)));
        // Index 0 is the header, because mergeAdapters puts it first. This relies on getAdapters
        // returning the adapters in the order they were passed.
        mHeaderViewAdapter = (HeaderViewAdapter) getAdapters()[0];
    }

    public HeaderAdapter(View mHeader, RecyclerView.Adapter<?>... adapters) {
        super(mergeAdapters(adapters, new HeaderViewAdapter(mHeader)));
        mHeaderViewAdapter = (HeaderViewAdapter) getAdapters()[0];
    }

    public static class HeaderViewAdapter extends RecyclerView.Adapter<HeaderViewAdapter.ViewHolder> implements MergeAdapter.Call {
        /**
         * -1 marks that no layout was given. It is only inflated when no header View was supplied.
         */
        private int layoutRes = -1;
        private View header;
        private boolean mVisible = true;

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public long getItemId(int position) {
            // The single header row always reports the same stable id.
            return Integer.MAX_VALUE;
        }

        public HeaderViewAdapter(@LayoutRes int layoutResId) {
            layoutRes = layoutResId;
        }

        public HeaderViewAdapter(View mHeader) {
            header = mHeader;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A supplied View is used as the item view as-is. Otherwise the layout is inflated
            // with the parent's layout params and left unattached.
            return new ViewHolder(header != null ? header : LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.itemView.setVisibility(mVisible ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row while visible and none while hidden. This is what removes the header from
            // the merged list.
            return mVisible ? 1 : 0;
        }

        public void setVisible(boolean visible) {
            // Notifies only on an actual change, so repeated calls with the same value trigger no
            // rebind.
            if (mVisible != visible) {
                this.mVisible = visible;
                notifyDataSetChanged();
            }
        }

        private HeaderAdapter.OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(HeaderAdapter.OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public void clear() {
            // For this adapter, clearing means hiding the header; the layout and View are kept for
            // a later setVisible(true).
            setVisible(false);
        }
    }

    public void setVisible(boolean visible) {
        mHeaderViewAdapter.setVisible(visible);
    }

    public void setOnClickListener(HeaderAdapter.OnItemClickListener listener) {
        mHeaderViewAdapter.setOnItemClickListener(listener);
    }

    private static RecyclerView.Adapter<?>[] mergeAdapters(RecyclerView.Adapter<?>[] adapters, RecyclerView.Adapter<?> headerAdapter) {
        // The array is one slot longer than the input. Two adapters give three entries: the header
        // at 0, then the adapters at 1 and 2 in their given order.
        RecyclerView.Adapter<?>[] arrays = new RecyclerView.Adapter[1 + adapters.length];
        arrays[0] = headerAdapter;
        System.arraycopy(adapters, 0, arrays, 1, adapters.length);
        return arrays;
    }

    public interface OnItemClickListener {
        void onItemClick(View item);
    }
}
