/*
 * Draws a row of dots for one tab's slice of a shared ViewPager. setViewPager hooks page changes
 * to a redraw, setPageCount sets how many dots there are and which pager position is the tab's
 * first page, and onDraw maps the pager's current item back into that range.
 */
package com.drarezo.sticker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot per page of the current sticker tab; the dot of the page shown is filled. The tab's
 * pages start at the given offset of the pager.
 */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int pageCount;
    private int offset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setPageCount(int pageCount, int offset) {
        this.pageCount = pageCount;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager is set, and a tab of one page shows no dot.
        if (pager == null || pageCount <= 1) {
            return;
        }
        // Dots sit four radii apart and are centred. For example, width 200, height 20 and 3 pages
        // give radius 5, gap 20, start (200 - 40) / 2 = 80, so the dots are at 80, 100 and 120.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float start = (getWidth() - gap * (pageCount - 1)) / 2f;
        // When the pager shows another tab's page, current falls outside 0..pageCount-1 and no dot
        // is filled.
        int current = pager.getCurrentItem() - offset;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
