/*
 * Appends one footer section after any number of RecyclerView adapters by passing them to
 * MergeAdapter with a FooterViewAdapter placed last. The constructors read that last adapter back
 * from getAdapters and keep it, and every public setter forwards to it. The footer section shows
 * the footer view at its first position, followed by fillCount hidden placeholder rows, or nothing
 * while it is hidden. Click and bind callbacks are stored on the footer adapter and run when the
 * footer row is clicked or bound.
 */
package com.branoro.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.FooterHolder;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.connect.R;

public class FooterAdapter extends MergeAdapter {
    private FooterViewAdapter mViewAdapter;

    public FooterAdapter(@LayoutRes int footerLayoutRes, RecyclerView.Adapter<?>... adapters) {
        super(mergeAdapters(adapters, new FooterViewAdapter(footerLayoutRes)));
        // The cast assumes getAdapters returns the adapters in the order given to super, with the
        // footer last. Otherwise this throws ClassCastException.
        RecyclerView.Adapter<?>[] result = getAdapters();
        mViewAdapter = (FooterViewAdapter) result[result.length - 1];
    }

    public FooterAdapter(View footerView, RecyclerView.Adapter<?>... adapters) {
        super(mergeAdapters(adapters, new FooterViewAdapter(footerView)));
        RecyclerView.Adapter<?>[] result = getAdapters();
        mViewAdapter = (FooterViewAdapter) result[result.length - 1];

    }

    /**
     * Copies the given adapters and puts the footer last. For example, two adapters give [a, b,
     * footer], and no adapters give just [footer].
     */
    private static RecyclerView.Adapter<?>[] mergeAdapters(RecyclerView.Adapter<?>[] adapters, RecyclerView.Adapter<?> footer) {
        RecyclerView.Adapter<?>[] result = new RecyclerView.Adapter[adapters.length + 1];
        System.arraycopy(adapters, 0, result, 0, adapters.length);
        result[adapters.length] = footer;
        return result;
    }

    /**
     * 点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    /**
     * 绑定ViewHolder监听器
     */
    public interface OnBindFooterListener {
        void onBind(View view);
    }

    public void setOnAddListener(OnItemClickListener l) {
        mViewAdapter.setOnItemClickListener(l);
    }

    public void setVisible(boolean visible) {
        mViewAdapter.setVisible(visible);
    }

    public void setFillCount(int count) {
        mViewAdapter.setFillCount(count);
    }

    public void setOnBindFooterListener(OnBindFooterListener l) {
        mViewAdapter.setOnBindFooterListener(l);
    }

    public static class FooterViewAdapter extends RecyclerView.Adapter<FooterHolder> implements MergeAdapter.Call {
        private static final int TYPE_PLACEHOLDER = -1;
        private static final int TYPE_FOOTER = 1;
        /**
         * The value -1 means no layout was given. It is only inflated when header is null.
         */
        private @LayoutRes
        int mFooterLayoutRes = -1;
        private boolean mVisible = true;
        /**
         * Number of hidden placeholder rows that follow the footer row.
         */
        private int fillCount;
        /**
         * Set by the View constructor. When it is non-null, onCreateViewHolder wraps this same
         * view instead of inflating mFooterLayoutRes.
         */
        private View header;
        private OnItemClickListener mOnItemClickListener;
        private OnBindFooterListener mOnBindFooterListener;

        public FooterViewAdapter(@LayoutRes int resId) {
            this.mFooterLayoutRes = resId;
            setHasStableIds(true);
        }

        public FooterViewAdapter(View header) {
            this.header = header;
        }

        @Override
        public FooterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Placeholder rows use their own view type and layout, so they are never recycled into
            // the footer view.
            if (viewType == TYPE_PLACEHOLDER) {
                return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_app_placeholder, parent, false));
            }
            return new FooterHolder(header == null ? LayoutInflater.from(parent.getContext()).inflate(mFooterLayoutRes, parent, false) : header);
        }

        @Override
        public void onBindViewHolder(final FooterHolder holder, int position) {
            // Only position 0 is the footer. The click handler reads mOnItemClickListener when it
            // fires, so a listener set after binding still receives clicks.
            if (position == 0) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(holder.itemView);
                        }
                    }
                });
                //绑定footer监听
                if (mOnBindFooterListener != null) {
                    mOnBindFooterListener.onBind(holder.itemView);
                }
            } else {
                // Positions above 0 are placeholders and are kept hidden.
                holder.itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position > 0) {
                return TYPE_PLACEHOLDER;
            }
            return TYPE_FOOTER;
        }

        public void setVisible(boolean visible) {
            // Refreshes only when the value actually changes, so repeated calls with the same
            // value do nothing.
            if (this.mVisible != visible) {
                this.mVisible = visible;
                notifyDataSetChanged();
            }
        }

        public void setFillCount(int fillCount) {
            this.fillCount = fillCount;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(FooterHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public int getItemCount() {
            // For example, fillCount 2 while visible gives 3 items: the footer at 0 and
            // placeholders at 1 and 2. While hidden the count is 0 whatever fillCount is.
            return mVisible ? fillCount + 1 : 0;
        }

        @Override
        public long getItemId(int position) {
            // Every position reports this same id.
            return Integer.MIN_VALUE;
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            this.mOnItemClickListener = l;
        }

        public void setOnBindFooterListener(OnBindFooterListener l) {
            this.mOnBindFooterListener = l;
        }

        /**
         * When MergeAdapter clears, the footer is hidden instead of removed. setVisible(true)
         * brings it back.
         */
        @Override
        public void clear() {
            setVisible(false);
        }
    }

}
