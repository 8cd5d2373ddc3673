/*
 * Holds the heading row's label TextView. It is looked up once in the constructor, so binding only
 * has to set its text.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.connect.R;

/**
 * The heading of a group of search results.
 */
public class SearchResultHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public SearchResultHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.label);
    }
}
