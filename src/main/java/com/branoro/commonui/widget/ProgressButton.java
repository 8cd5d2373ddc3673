/*
 * Paints a translucent blue bar behind the text that grows from the left edge with the download's
 * percent. setProgress clamps the value, forces the downloading state and redraws. setState and
 * getState let callers set or read any other state, and the bar is drawn only while the state is
 * downloading.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A button that fills up with a download's progress. States: 0 normal, 1 downloading (set by
 * setProgress), 3 done.
 */
public class ProgressButton extends AppCompatTextView {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_DONE = 3;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NORMAL;
    private float progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        fill.setColor(Color.argb(0x40, 0x2d, 0x8c, 0xf0));
    }

    public int getState() {
        return state;
    }

    /**
     * Takes any int, and only STATE_DOWNLOADING changes the drawing; the stored progress is left
     * untouched across state changes.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * Progress in percent (0-100); puts the button in the downloading state.
     */
    public void setProgress(float progress) {
        // Clamped to 0..100, so 150 draws a full bar and -5 draws none.
        this.progress = Math.max(0, Math.min(100, progress));
        state = STATE_DOWNLOADING;
        invalidate();
    }

    public void setCurrentText(@StringRes int resId) {
        setText(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_DOWNLOADING) {
            // The bar's width scales with progress: 40 on a 300 px button fills 0 to 120 px. It is
            // drawn before super.onDraw so the text lands on top of it.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
