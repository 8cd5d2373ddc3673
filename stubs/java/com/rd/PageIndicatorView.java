/* Stand-in for PageIndicatorView (com.rd): a row of dots, one per page, the current page's dot highlighted as its
   ViewPager turns. */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private int mCount;
    private int mSelected;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * XML attributes are ignored, so dot radius, spacing and colors are fixed, where the library
     * reads them from attributes.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mSpacing = 8 * density;
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    /**
     * Takes only the current page, and the count still needs setCount, where the library reads it
     * from the adapter.
     */
    public void setViewPager(ViewPager pager) {
        mSelected = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelected = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing) + getPaddingLeft()
                + getPaddingRight();
        int height = Math.round(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing;
        float x = (getWidth() - rowWidth) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? 0xffffffff : 0x66ffffff);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}
