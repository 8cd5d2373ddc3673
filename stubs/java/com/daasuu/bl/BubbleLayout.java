/* Stand-in for BubbleLayout (com.daasuu.bl): a layout drawn as a white speech bubble, a rounded box with an arrow on
   its top edge near the left, its children inside the box. */
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mArrowWidth;
    private final float mArrowHeight;
    private final float mArrowPosition;
    private final float mCornerRadius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    /**
     * The attrs reach only FrameLayout here. The library's bl_ attributes for arrow direction and
     * position, corner radius, bubble colour and stroke are never read, so every bubble gets these
     * fixed sizes, white fill and grey border, with its arrow on the top edge.
     */
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mArrowWidth = 12 * density;
        mArrowHeight = 8 * density;
        mArrowPosition = 16 * density;
        mCornerRadius = 6 * density;
        mFill.setColor(0xffffffff);
        mStroke.setColor(0xffdddddd);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setStrokeWidth(density);
        setWillNotDraw(false);
        int inner = Math.round(mCornerRadius);
        setPadding(getPaddingLeft() + inner, getPaddingTop() + Math.round(mArrowHeight) + inner,
                getPaddingRight() + inner, getPaddingBottom() + inner);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mStroke.getStrokeWidth() / 2;
        float left = inset;
        float top = mArrowHeight;
        float right = getWidth() - inset;
        float bottom = getHeight() - inset;
        float corner = 2 * mCornerRadius;
        Path bubble = new Path();
        bubble.moveTo(left + mCornerRadius, top);
        bubble.lineTo(mArrowPosition, top);
        bubble.lineTo(mArrowPosition + mArrowWidth / 2, inset);
        bubble.lineTo(mArrowPosition + mArrowWidth, top);
        bubble.arcTo(new RectF(right - corner, top, right, top + corner), 270, 90);
        bubble.arcTo(new RectF(right - corner, bottom - corner, right, bottom), 0, 90);
        bubble.arcTo(new RectF(left, bottom - corner, left + corner, bottom), 90, 90);
        bubble.arcTo(new RectF(left, top, left + corner, top + corner), 180, 90);
        bubble.close();
        canvas.drawPath(bubble, mFill);
        canvas.drawPath(bubble, mStroke);
    }
}
