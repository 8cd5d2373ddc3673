/*
 * Appends a footer row after a set of child adapters by handing the merged array to
 * NSMergeAdapter, then keeping a typed handle to the footer adapter so that visibility, fill count
 * and listeners can be changed later. The nested FooterViewAdapter always puts the real footer at
 * position 0, followed by fillCount invisible Space placeholders, and reports zero items while
 * hidden. Both constructors build the same layout; they differ only in whether the footer view is
 * inflated from a layout resource or supplied ready-made. The two listener interfaces are the only
 * outward callbacks: one for clicks on the footer, one for each time it is bound.
 */
package com.branoro.serviceno.widget.footer;

import android.support.annotation.LayoutRes;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NSFooterAdapter extends NSMergeAdapter {

    private FooterViewAdapter mViewAdapter;

    public NSFooterAdapter(@LayoutRes int footerLayoutRes, RecyclerView.Adapter<?>... adapters) {
        super(mergeAdapters(adapters, new FooterViewAdapter(footerLayoutRes)));
        // This relies on getAdapters() returning the adapters in the order they were passed to
        // super, so that the last slot holds the footer that mergeAdapters appended.
        RecyclerView.Adapter<?>[] adapters1 = getAdapters();
        mViewAdapter = (FooterViewAdapter) adapters1[adapters1.length - 1];
    }

    public NSFooterAdapter(View footerView, RecyclerView.Adapter<?>... adapters) {
        super(mergeAdapters(adapters, new FooterViewAdapter(footerView)));
        RecyclerView.Adapter<?>[] adapters1 = getAdapters();
        mViewAdapter = (FooterViewAdapter) adapters1[adapters1.length - 1];
    }

    /**
     * Builds a new array one slot longer and puts the extra adapter last. For example, two child
     * adapters become [a, b, footer]; with no child adapters the result is just [footer].
     */
    private static RecyclerView.Adapter<?>[] mergeAdapters(RecyclerView.Adapter<?>[]
                                                               adapters, RecyclerView.Adapter<?> adapter) {
        RecyclerView.Adapter<?>[] adapters1 = new RecyclerView.Adapter[adapters.length + 1];
        System.arraycopy(adapters, 0, adapters1, 0, adapters.length);
        adapters1[adapters.length] = adapter;
        return adapters1;
    }

    /**
     * 添加点击
     */
    public void setOnAddListener(OnItemClickListener listener) {
        mViewAdapter.setOnItemClickListener(listener);
    }

    public void setVisible(boolean visible) {
        mViewAdapter.setVisible(visible);
    }

    public void setFillCount(int fillCount) {
        mViewAdapter.setFillCount(fillCount);
    }


    public void setOnBindFooterListener(OnBindFooterListener onBindFooterListener) {
        mViewAdapter.setOnBindFooterListener(onBindFooterListener);
    }
    /**
     * The click callback receives the footer's item view.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnBindFooterListener {
        void onBind(View view);
    }

    /**
     * Supplies the footer row for the merged adapter; every row after the first is an empty, gone
     * placeholder.
     */
    public static class FooterViewAdapter extends RecyclerView.Adapter<NSFooterHolder> implements NSMergeAdapter.Call{

        private static final int TYPE_FOOTER = 1;
        private static final int TYPE_PLACEHOLDER = -1;
        private View header;
        private int fillCount;
        /**
         * Stays at -1 when the view-based constructor is used, which is fine because that path
         * never inflates a layout.
         */
        private int mFooterLayoutRes = -1;
        private boolean mVisible = true;

        private OnItemClickListener mOnItemClickListener;
        private OnBindFooterListener mOnBindFooterListener;
        /**
         * Only this constructor turns on stable ids.
         */
        public FooterViewAdapter(@LayoutRes int footerLayoutRes) {
            mFooterLayoutRes = footerLayoutRes;
            setHasStableIds(true);
        }

        /**
         * Every holder this adapter creates for the footer type wraps this same view instance.
         */
        public FooterViewAdapter(View header) {
            this.header = header;
        }

        @Override
        public NSFooterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Placeholder rows get a bare Space so that fill rows cost no inflation.
            if (viewType == TYPE_PLACEHOLDER) {
                return new NSFooterHolder(new Space(parent.getContext()));
            }
            return header != null ? new NSFooterHolder(header) : new NSFooterHolder(LayoutInflater.from
                    (parent.getContext()).inflate(mFooterLayoutRes, parent, false));
        }

        @Override
        public void onBindViewHolder(NSFooterHolder holder, int position) {
            // Only position 0 is the real footer; the other positions are the placeholders counted
            // by fillCount and are hidden with GONE.
            if (position == 0) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        // The listener is read when the click happens rather than when the row is
                        // bound, so a listener set after binding still receives the click.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(holder.itemView);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Runs on every bind of the footer, so callers can refresh its contents each time
                // it is shown.
                if(mOnBindFooterListener != null){
                    mOnBindFooterListener.onBind(holder.itemView);
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        public void setVisible(boolean visible) {
            // Notifies only on an actual change, so repeated calls with the same value do not
            // redraw the list.
            if (mVisible != visible) {
                mVisible = visible;
                notifyDataSetChanged();
            }
        }

        /**
         * Always notifies, even when the count is unchanged.
         */
        public void setFillCount(int fillCount) {
            this.fillCount = fillCount;
            notifyDataSetChanged();
        }
        @Override
        public void onViewAttachedToWindow(NSFooterHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public int getItemCount() {
            // For example, fillCount 2 gives 3 rows (footer plus two placeholders), while a hidden
            // footer gives 0 whatever the fill count.
            return mVisible ? fillCount + 1 : 0;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }


        public void setOnBindFooterListener(OnBindFooterListener onBindFooterListener) {
            this.mOnBindFooterListener = onBindFooterListener;
        }

        @Override
        public void clear() {
            setVisible(false);
        }

        @Override
        public long getItemId(int position) {
            return Integer.MIN_VALUE;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 maps to TYPE_FOOTER and any later position to TYPE_PLACEHOLDER, matching
            // the split used in onBindViewHolder.
            return position > 0 ? TYPE_PLACEHOLDER : TYPE_FOOTER;
        }
    }
}
