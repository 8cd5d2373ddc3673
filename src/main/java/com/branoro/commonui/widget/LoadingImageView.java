/*
 * Draws a progress overlay on top of the normal image. For a percent strictly between 0 and 1, the
 * part of the view below percent × height is covered with half-transparent black and the rounded
 * percentage is written in the middle. setPercent stores the value and redraws; any other value,
 * including the default 1, draws only the image. Setting a non-null drawable notifies the
 * registered listener.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image that shows its transfer: while the percent is between 0 and 1 the image is dimmed and
 * the percentage written over it. The listener hears when an image has been set.
 */
public class LoadingImageView extends AppCompatImageView {

    public interface OnLoadImageListener {
        void onLoad();
    }

    private final Paint shade = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1, so a new view shows no overlay until setPercent is called.
     */
    private float percent = 1f;
    private OnLoadImageListener onLoadImageListener;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Black at alpha 0x80, about half-transparent.
        shade.setColor(Color.argb(0x80, 0, 0, 0));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLoadImageListener(OnLoadImageListener listener) {
        onLoadImageListener = listener;
    }

    /**
     * The transfer's progress, 0 to 1.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clearing the image with null does not notify the listener.
        if (drawable != null && onLoadImageListener != null) {
            onLoadImageListener.onLoad();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (percent > 0 && percent < 1) {
            // The shade runs from percent × height down to the bottom: at 0.3 on a 200 px view it
            // covers y 60 to 200, so the shaded part shrinks as the transfer advances.
            canvas.drawRect(0, getHeight() * percent, getWidth(), getHeight(), shade);
            // The label is the percent rounded, so 0.456 gives 46%; because ascent is negative,
            // subtracting half of ascent plus descent centers the glyphs on the view's middle.
            canvas.drawText(Math.round(percent * 100) + "%", getWidth() / 2f, getHeight() / 2f - (text.ascent() + text.descent()) / 2, text);
        }
    }
}
