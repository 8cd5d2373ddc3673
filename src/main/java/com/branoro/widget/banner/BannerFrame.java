/*
 * Makes a FrameLayout whose height follows from its width: onMeasure scales the offered width by
 * HEIGHT_WIDTH_SCALE and measures the children against that height, so a banner inside keeps its
 * aspect ratio whatever height the parent allows.
 */
package com.branoro.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 父布局，保持 Banner 的宽高比
 */
public class BannerFrame extends FrameLayout {

    public static final float HEIGHT_WIDTH_SCALE = 0.26666668f;    // 高宽比

    public BannerFrame(Context context) {
        super(context);
    }

    public BannerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BannerFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        // The product is truncated, so a width of 1080 px gives a height of 288 px; the width's
        // measure mode is reused for the height spec.
        int h = (int) (w * HEIGHT_WIDTH_SCALE);
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);

        this.setMeasuredDimension(this.getMeasuredWidth(), View.MeasureSpec.makeMeasureSpec(h, mode));
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(h, mode));

    }
}
