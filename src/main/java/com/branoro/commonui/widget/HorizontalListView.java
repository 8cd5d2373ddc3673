/*
 * Lays out one view per adapter item, left to right, inside a single horizontal LinearLayout that
 * scrolls sideways. setAdapter moves the data-set observer from the old adapter to the new one and
 * fills the row at once. After that, any change or invalidation the adapter reports runs the same
 * fill, which clears the row and asks the adapter for every view again.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of an adapter's views, rebuilt when the adapter's data change.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * The scroll view's only child; its WRAP_CONTENT width lets it grow past the visible width so
     * it can be scrolled.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering first stops the replaced adapter from refilling the row later.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    /**
     * Passes null as the convert view, so each refill builds every item view anew; a null adapter
     * or a count of zero leaves the row empty.
     */
    private void fill() {
        row.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}
