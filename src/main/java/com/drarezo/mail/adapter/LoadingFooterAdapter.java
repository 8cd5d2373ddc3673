/*
 * Shows at most one footer row: the count is 1 while visible and 0 otherwise. Each show method
 * stores a mode and then makes the row visible. Binding reads the mode to choose between the
 * spinner and one of three texts. A tap goes to the listener in every mode except loading.
 */
package com.drarezo.mail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarezo.mail.R;

/** The row under a message list: "load more", "loading" or "search the server", or nothing. */
public class LoadingFooterAdapter extends RecyclerView.Adapter<LoadingFooterAdapter.ViewHolder> {
    /**
     * Footer modes. They are read only when the row is bound or tapped.
     */
    private static final int LOAD_MORE = 0;
    private static final int LOADING = 1;
    private static final int SEARCH_REMOTE = 2;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private boolean mVisible;
    /**
     * A footer that is first shown with setVisible(true) alone reads "load more".
     */
    private int mState = LOAD_MORE;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Hiding leaves mState as it is, so a later setVisible(true) shows the last mode again.
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
        notifyDataSetChanged();
    }

    public void showLoadMore() {
        show(LOAD_MORE);
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showSearchRemote() {
        show(SEARCH_REMOTE);
    }

    /**
     * The mode is stored before setVisible, so the refresh that setVisible triggers binds with the
     * new mode.
     */
    private void show(int state) {
        mState = state;
        setVisible(true);
    }

    @Override
    public int getItemCount() {
        return mVisible ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.progress.setVisibility(mState == LOADING ? View.VISIBLE : View.GONE);
        // For example, SEARCH_REMOTE hides the spinner and shows the remote-search text. LOAD_MORE
        // hides the spinner and shows the load-more text.
        holder.text.setText(mState == LOADING ? R.string.status_loading_more
                : mState == SEARCH_REMOTE ? R.string.message_list_search_remote : R.string.message_list_load_more);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode and the listener are read when the tap happens, not when the row is
                // bound. A tap while loading is dropped.
                if (mListener != null && mState != LOADING) {
                    mListener.onItemClick(v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View progress;
        final TextView text;

        ViewHolder(View view) {
            super(view);
            progress = view.findViewById(R.id.progress);
            text = (TextView) view.findViewById(R.id.text1);
        }
    }
}
