/*
 * Draws a progress ring. The constructor fixes the stroke paint and the square size, setProcess
 * clamps the fill fraction, and draw sweeps an arc from the top by that fraction. Width and height
 * both report the size, and alpha and colour filter go straight to the one paint.
 */
package com.branoro.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring of the given size filled clockwise from the top as a download goes (process 0 to 1).
 */
public class CircularProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float process;

    public CircularProgressDrawable(int size, float strokeWidth, int strokeColor) {
        this.size = size;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
    }

    public void setProcess(float process) {
        // Clamps to 0..1 so the sweep stays within one turn: 1.4 becomes 1 (360 degrees) and -0.2
        // becomes 0. Nothing is invalidated here, so a redraw has to come from elsewhere.
        this.process = Math.max(0, Math.min(1, process));
    }

    @Override
    public void draw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the ring inside
        // the size-by-size box; with width 4 and size 40 the arc runs on the 2..38 square.
        float inset = paint.getStrokeWidth() / 2;
        RectF ring = new RectF(inset, inset, size - inset, size - inset);
        // -90 degrees is twelve o'clock and a positive sweep runs clockwise, so process 0.25
        // sweeps 90 degrees to three o'clock; useCenter false draws only the rim.
        canvas.drawArc(ring, -90, 360 * process, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
