/*
 * Holds a search history row; it keeps only the root view and caches no children.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchHistoryHolder extends RecyclerView.ViewHolder {
    public SearchHistoryHolder(View itemView) {
        super(itemView);
    }
}
