package com.branoro.commonui.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the rows.
 */
public abstract class McBaseAdapter<T> extends android.widget.BaseAdapter {

    private final List<T> datas = new ArrayList<>();

    public List<T> getDatas() {
        // This is the live list; changing it directly needs a call to notifyDataSetChanged.
        return datas;
    }

    /**
     * Replaces the items and redraws.
     */
    public void setData(Collection<T> list) {
        datas.clear();
        // A null list just empties the items.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items and redraws.
     */
    public void addData(Collection<T> list) {
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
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
        // The position serves as the id, so ids don't stay with items when the list changes.
        return position;
    }
}
