/*
 * Keeps a swipe adapter's rows in a Vector that setData replaces; subclasses supply the row and
 * swipe views.
 */
package com.branoro.serviceno.adapter;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.Collection;
import java.util.Vector;

/**
 * A swipe-to-reveal list adapter over a list of items.
 */
public abstract class MdBaseSwipeAdapter<T> extends BaseSwipeAdapter {

    protected Vector<T> mDatas = new Vector<>();

    public Vector<T> getDatas() {
        return mDatas;
    }

    /**
     * The rows are cleared first, so null yields an empty list, and the adapter always notifies.
     */
    public void setData(Collection<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when rows move.
        return position;
    }
}
