/*
 * Draws a light gray full circle with a blue arc over it, starting at twelve o'clock and sweeping
 * clockwise by the current value, and prints the value with a percent sign in the center.
 * setCurrentValue clamps to 0..100 and redraws. While touch is enabled, every touch event turns
 * the finger's angle around the center into a value through the same setter. The view measures to
 * 96 dp each way unless the parent's spec rules otherwise.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring showing a percentage (0-100) with the number in its middle. With touch enabled, dragging
 * around the ring sets the value.
 */
public class RadialProgressWidget extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Stays within 0..100 because setCurrentValue, its only writer, clamps.
     */
    private int currentValue;
    private boolean touchEnabled = true;

    public RadialProgressWidget(Context context) {
        this(context, null);
    }

    public RadialProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int value) {
        currentValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        // resolveSize uses 96 dp for wrap content but yields to an exact size or to a smaller
        // at-most limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shrinks the square by the stroke width on each side and centers it, so the stroke, which
        // straddles the oval's edge, stays inside the view along the shorter side.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x2d, 0x8c, 0xf0));
        // The arc starts at -90, the top; a value of 25 sweeps 90 degrees to three o'clock.
        canvas.drawArc(oval, -90, 360f * currentValue / 100, false, ringPaint);
        canvas.drawText(currentValue + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        // atan2 takes the x offset, then the upward y offset, giving 0 degrees straight up, 90 at
        // the right, 180 below and -90 at the left.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Adding 360 and taking the remainder maps the angle to 0..360, and dividing by 3.6 maps
        // it to 0..100. The left side, -90, becomes 270 and value 75; a touch just left of the top
        // rounds to 100.
        setCurrentValue((int) Math.round((angle + 360) % 360 / 3.6));
        invalidate();
        return true;
    }
}
