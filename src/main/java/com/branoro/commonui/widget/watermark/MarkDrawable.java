/*
 * Draws a single line of text in translucent gray, at the constructor's scale times 12 sp, inside
 * a box that leaves one text height of space to the left, right, above and below. The text bounds
 * are measured once at construction, and both the intrinsic size and the drawing position are
 * derived from them.
 */
package com.branoro.commonui.widget.watermark;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One watermark: the text in light gray, with a margin of one text height around it. scale
 * multiplies the text size (12sp).
 */
public class MarkDrawable extends Drawable {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public MarkDrawable(String text, float scale) {
        this.text = text;
        paint.setColor(Color.argb(0x33, 0x80, 0x80, 0x80));
        paint.setTextSize(12 * scale * Resources.getSystem().getDisplayMetrics().scaledDensity);
        paint.getTextBounds(text, 0, text.length(), textBounds);
    }

    @Override
    public int getIntrinsicWidth() {
        // Measured bounds 100 px wide and 25 px tall make the drawable 150 by 75.
        return textBounds.width() + 2 * textBounds.height();
    }

    @Override
    public int getIntrinsicHeight() {
        return 3 * textBounds.height();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // x subtracts the bounds' left bearing so the ink starts one height from the left edge.
        // The baseline sits 2h minus the descent below the top, so bounds from -20 to 5 (h = 25)
        // put the ink at top+25 to top+50.
        canvas.drawText(text, bounds.left + textBounds.height() - textBounds.left,
                bounds.top + textBounds.height() * 2 - textBounds.bottom, paint);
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
