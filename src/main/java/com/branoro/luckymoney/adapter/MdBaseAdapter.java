/*
 * Base list adapter that keeps its items in datas and a separate selects list, while subclasses
 * supply the views. None of the mutators here call notifyDataSetChanged, so the list view is not
 * told about data changes made through them.
 */
package com.branoro.luckymoney.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items, with a second list of the items the user selected.
 */
public abstract class MdBaseAdapter<T> extends BaseAdapter {
    protected List<T> datas = new ArrayList<>();
    protected List<T> selects = new ArrayList<>();

    public List<T> getDatas() {
        return datas;
    }

    public List<T> getSelects() {
        return selects;
    }

    public void setData(List<T> datas) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter;
        // passing null throws.
        this.datas = new ArrayList<>(datas);
    }

    public void addData(T item) {
        datas.add(item);
    }

    public void addData(List<T> items) {
        datas.addAll(items);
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
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever items are added or removed before
        // it.
        return position;
    }
}
