package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The blank row between two categories of the apps grid.
 */
public class AppCategoryMarginHolder extends RecyclerView.ViewHolder {
    /**
     * No views are looked up; the row is only spacing and nothing is bound.
     */
    public AppCategoryMarginHolder(View itemView) {
        super(itemView);
    }
}
