/*
 * Draws a sine wave across the view and animates it by redrawing itself: each draw shifts the
 * phase and schedules the next frame 50 ms later while the view is visible.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moving sound wave shown while a voice message plays.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels turned into screen pixels.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF3C8CE7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float middle = getHeight() / 2f;
        path.reset();
        path.moveTo(0, middle);
        for (int x = 1; x <= width; x++) {
            // Two full periods span the width (4π over width), and the amplitude is 80% of half
            // the height, so the peaks stay inside the view; Math.max keeps the divisor at least
            // 1.
            path.lineTo(x, middle + middle * 0.8f * (float) Math.sin(x * 4 * Math.PI / Math.max(width, 1) + phase));
        }
        canvas.drawPath(path, paint);
        // Phase grows by 0.3 radians per 50 ms frame, about 6 per second, close to one period a
        // second.
        if (getVisibility() == VISIBLE) {
            phase += 0.3f;
            postInvalidateDelayed(50);
        }
    }
}
