/*
 * Keeps the rows' items in one Vector that setData replaces wholesale; the count, item lookup and
 * row ids all read it. A row's id is its position, so ids shift whenever the list changes.
 */
package com.branoro.adapter;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.Collection;
import java.util.Vector;

/**
 * A list of swipeable rows over a list of items.
 */
public abstract class MdBaseSwipeAdapter<T> extends BaseSwipeAdapter {
    private final Vector<T> datas = new Vector<>();

    public Vector<T> getDatas() {
        return datas;
    }

    /**
     * The old items are cleared first, so a null collection leaves the adapter empty rather than
     * unchanged.
     */
    public void setData(Collection<T> c) {
        datas.clear();
        if (c != null) {
            datas.addAll(c);
        }
    }

    public void clearData() {
        datas.clear();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
