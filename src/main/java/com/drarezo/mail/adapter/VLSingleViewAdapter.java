/*
 * Shows exactly one row, which is always the given view, and places it with the given layout
 * helper. Binding does nothing, because the view is prepared before it is passed in.
 */
package com.drarezo.mail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;

/** A section of one given view, such as a header. */
public class VLSingleViewAdapter extends VLSortAdapter<RecyclerView.ViewHolder> {
    private final View mView;
    private final LayoutHelper mLayoutHelper;

    public VLSingleViewAdapter(View view, LayoutHelper layoutHelper) {
        mView = view;
        mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wraps the same view each time. A view can have only one parent, which suits the single
        // row.
        return new RecyclerView.ViewHolder(mView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
