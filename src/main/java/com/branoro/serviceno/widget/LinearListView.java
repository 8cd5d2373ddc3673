/*
 * Adds one child view per adapter row to a LinearLayout, without recycling. Each data change
 * rebuilds every child through the observer, and a tap on a row reports its position and adapter
 * id to the listener.
 */
package com.branoro.serviceno.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A linear layout that shows every row of an adapter, for short lists inside a scrolling list.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public LinearListView(Context context) {
        super(context);
        // Only this constructor forces vertical; the XML constructor keeps the attribute's
        // orientation, or LinearLayout's horizontal default.
        setOrientation(VERTICAL);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is detached first, so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is reused, so each row gets a new view and the cost grows with the count.
            final View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after fill() still receives
                    // clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(LinearListView.this, child, position, adapter.getItemId(position));
                    }
                }
            });
            addView(child);
        }
    }
}
