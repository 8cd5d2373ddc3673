/*
 * An image view that moves through three looks: a start image, then a circular progress drawable
 * with a percentage drawn over it, then a completion image. setProcess works out the state from
 * the fraction, and setState sets the state directly; both call refresh, which swaps the image.
 * draw adds the percentage text only in the progress state. It centres the text with bounds taken
 * in onSizeChanged.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.branoro.connect.R;

/**
 * loading图和百分数提示语
 */
public class VideoProgressButton extends AppCompatImageView {

    /**
     * 4 dp converted to pixels in init and passed to the progress drawable as its ring width.
     */
    private int strokeWidth;
    private static final int LOADING_TEXT_SIZE = 16;//实时加载状态的文字大小
    private int tipTextSize = LOADING_TEXT_SIZE;
    private static final int LOADING_TEXT_COLOR = Color.WHITE;//实时加载状态的字体颜色

    private Paint textPaint;
    private Rect bounds;
    private int textSize;
    private int offsetY;

    private STATE curState = STATE.START;
    private float process = 0;
    private CircularProgressDrawable progressDrawable;

    private boolean showText = true;

    private int startDrawableRes = R.drawable.chat_video_download;

    private int completeDrawableRes = R.drawable.chat_video_play;

    private int strokeColor = LOADING_TEXT_COLOR;

    public VideoProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VideoProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public VideoProgressButton(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        strokeWidth = dip2px(context, 4);
        textSize = dip2px(context, tipTextSize);
        textPaint = new Paint();
        textPaint.setColor(LOADING_TEXT_COLOR);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Half of the text's leading-to-ascent height minus 6 px; draw adds it to the centre y so
        // the digits sit roughly centred on the view.
        offsetY = (int) (Math.ceil(fm.leading - fm.ascent) - 6) / 2;
    }

    public void setState(STATE state) {
        this.curState = state;
        refresh();
    }

    public STATE getState() {
        return curState;
    }

    public void setProcess(float process) {
        this.process = process;
        // 0 maps to START, values between 0 and 1 to PROGRESS, and 1 or more to COMPLETE. A
        // negative value leaves the state as it was, but the value is still stored and refresh
        // still runs.
        if (process == 0) {
            curState = STATE.START;
        } else if (process > 0 && process < 1.0f) {
            curState = STATE.PROGRESS;
        } else if (process >= 1.0f) {
            curState = STATE.COMPLETE;
        }
        refresh();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // draw reads these bounds, so the text centring follows the latest size.
        bounds = new Rect();
        getDrawingRect(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (curState != STATE.PROGRESS) {
            return;
        }
        // The percentage is truncated and centred on the view: 0.456 shows as 45%.
        if (process >= 0 && process < 1 && showText) {
            String text = (int) (process * 100) + "%";
            float textWidth = textPaint.measureText(text);
            canvas.drawText(text, bounds.centerX() - textWidth / 2, bounds.centerY() + offsetY, textPaint);
        }
    }


    private void refresh() {
        switch (curState) {
            case START:
                // START and COMPLETE force process to 0 and 1 so that it matches the shown image.
                process = 0.0f;
                setImageResource(startDrawableRes);
                break;
            case PROGRESS:
                // Created once, sized from the width measured at the first progress update; later
                // size changes do not rebuild it.
                if (progressDrawable == null) {
                    progressDrawable = new CircularProgressDrawable(getMeasuredWidth(), strokeWidth, strokeColor);
                }
                progressDrawable.setProcess(process);
                setImageDrawable(progressDrawable);
                progressDrawable.invalidateSelf();
                break;
            case COMPLETE:
                process = 1.0f;
                setImageResource(completeDrawableRes);
                break;
        }
    }

    /**
     * ERROR has no case in refresh, so setting it keeps the current image, and draw shows no text
     * for it.
     */
    public enum STATE {
        START,
        PROGRESS,
        COMPLETE,
        ERROR
    }


    public static int dip2px(Context context, float dipValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel: 4 dp at density 2.625 is 10.5, plus 0.5 gives 11 px. If
            // reading the density throws, the dp value is returned truncated instead.
            return (int) (dipValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
            return (int) dipValue;
        }
    }

}
