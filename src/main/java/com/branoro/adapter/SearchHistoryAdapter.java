/*
 * Shows saved search terms in a RecyclerView as a header, one row per term, and a footer that asks
 * to clear the history. One listener serves both kinds of click: a term row reports its text, and
 * the footer reports null. setHistory ignores null or empty input, so only clear() empties the
 * list. Once empty, the adapter reports no rows, header and footer included.
 */
package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.adapter.holder.FooterHolder;
import com.branoro.adapter.holder.SearchHistoryHolder;
import com.branoro.adapter.holder.SearchResultHolder;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MergeAdapter.Call{

    /**
     * Header is 0 in this adapter, content 1 and footer 2; getItemViewType picks the type from the
     * position alone.
     */
    protected static final int VIEW_TYPE_HEADER = 0;
    protected static final int VIEW_TYPE_CONTENT = 1;
    protected static final int VIEW_TYPE_FOOTER = 2;

    private OnItemClickListener mOnItemClickListener;
    private List<String> mHistory;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == VIEW_TYPE_HEADER){
            return new SearchResultHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_adapter_search_result_header,viewGroup,false));
        }else if(viewType == VIEW_TYPE_CONTENT){
            return new SearchHistoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_adapter_search_history,viewGroup,false));
        }else{
            return new FooterHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_adapter_search_footer,viewGroup,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SearchResultHolder)  {
            // The header, term and footer layouts must each have a TextView as their root view, or
            // these casts fail.
            TextView view = (TextView) viewHolder.itemView;
            view.setText(R.string.search_history_label);
        } else if (viewHolder instanceof FooterHolder) {
            TextView view = (TextView) viewHolder.itemView;
            view.setText(R.string.clear_search_history);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(mOnItemClickListener != null){
                        // A null text is how the listener tells a footer click from a click on a
                        // term.
                        mOnItemClickListener.onItemClick(v,null);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // Shifted by one for the header, so position 1 binds the first term.
            final String s = mHistory.get(i - 1);
            TextView view = (TextView) viewHolder.itemView;
            view.setText(s);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(v,s);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (mHistory == null || mHistory.isEmpty()) {
            return 0;
        }
        // Three terms give five rows: the header at 0, the terms at 1 to 3 and the footer at 4.
        return mHistory.size() + 2;
    }

    public void setHistory(List<String> history) {
        // Null or empty input leaves the earlier history and the display unchanged.
        if (history == null || history.isEmpty()) {
            return;
        }
        mHistory = history;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String text);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    @Override
    public void clear() {
        // Setting the field to null leaves the caller's list untouched, and getItemCount treats
        // null as no rows.
        mHistory = null;
        notifyDataSetChanged();
    }
}
