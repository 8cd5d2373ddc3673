/*
 * Draws a text tiled at a slant over its bounds. draw measures the text, rotates the canvas about
 * the centre of the bounds, and fills rows far enough out that the rotated grid still covers every
 * corner. Alpha and the color filter go to the one shared paint.
 */
package com.branoro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A watermark a web module asks for: its text repeated slanting over the whole screen, in the
 * color (#RRGGBB or #AARRGGBB) and text size (sp) the module gives.
 */
public class WaterMarkDrawable extends Drawable {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterMarkDrawable(String text, String color, float textSize, Context context) {
        this.text = text;
        // Color.parseColor throws IllegalArgumentException on a color string it does not know, so
        // a bad value makes the constructor fail.
        paint.setColor(Color.parseColor(color));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The step is 1.5 times the text width, leaving half a word of gap; an empty text measures
        // 0, and returning then keeps the x loop from never advancing.
        float step = paint.measureText(text) * 1.5f;
        if (step <= 0) {
            return;
        }
        float lineHeight = paint.getTextSize() * 4;
        canvas.save();
        canvas.rotate(-30, bounds.exactCenterX(), bounds.exactCenterY());
        // Both loops reach one diagonal on each side of the centre. For example, 1080x1920 bounds
        // give a diagonal of 2202, so the grid spans 4404 px and covers the screen after the
        // rotation.
        int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
        for (float y = bounds.centerY() - diagonal; y < bounds.centerY() + diagonal; y += lineHeight) {
            for (float x = bounds.centerX() - diagonal; x < bounds.centerX() + diagonal; x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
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
