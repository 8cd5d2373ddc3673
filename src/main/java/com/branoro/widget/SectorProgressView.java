package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A module icon's download progress: a dim pie over the icon whose part still to load shrinks
 * clockwise as the percent grows.
 */
public class SectorProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99000000);
    }

    public void setPercent(int percent) {
        // Clamped, so the sweep below stays between 0 and 360 degrees.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float done = 360f * percent / 100;
        // Starts at twelve o'clock moved on by the done part and sweeps the rest clockwise: 25
        // percent starts at three o'clock and sweeps 270 degrees; 100 percent draws nothing.
        canvas.drawArc(oval, -90 + done, 360 - done, true, paint);
    }
}
