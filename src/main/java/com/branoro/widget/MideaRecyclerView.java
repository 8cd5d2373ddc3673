/*
 * RecyclerView whose measured height is capped by mMaxHeight, set through a constructor or
 * setMaxHeight.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可以限制高度的 RecyclerView
 */
public class MideaRecyclerView extends RecyclerView {

    /**
     * The default of Integer.MAX_VALUE >> 2, which is 536870911, still fits the 30-bit size field
     * of a MeasureSpec, so it acts as effectively no cap.
     */
    private int mMaxHeight = Integer.MAX_VALUE >> 2;

    public MideaRecyclerView(Context context) {
        super(context);
    }

    public MideaRecyclerView(Context context, int maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    public MideaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by AT_MOST mMaxHeight, so the list wraps its
        // content up to the cap; with a cap of 600 and 1000 px of rows it measures 600 and
        // scrolls.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
    }

    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
    }
}
