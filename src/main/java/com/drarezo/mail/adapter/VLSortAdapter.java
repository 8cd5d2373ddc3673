package com.drarezo.mail.adapter;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;

/** A section of a virtual-layout list, with a key telling which section it is. */
public abstract class VLSortAdapter<VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {
    /**
     * 0 until setSortKey is called.
     */
    private int mSortKey;

    public int getSortKey() {
        return mSortKey;
    }

    public void setSortKey(int sortKey) {
        mSortKey = sortKey;
    }
}
