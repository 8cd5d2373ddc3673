/*
 * Paints a repeating text watermark across its bounds. The constructor renders the mark once into
 * an offscreen bitmap of the mark's intrinsic size and wraps that bitmap in a repeating
 * BitmapShader on mPaint. setBounds stores the rectangle that draw reads, and draw then fills
 * rotated, staggered strips with that paint. With an empty string no field is set, and every
 * override except getOpacity returns early.
 */
package com.branoro.commonui.widget.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 水印Drawable
 */

public class WaterMarkDrawable extends Drawable {


    private String mMarkStr;
    private MarkDrawable mMarkDrawable;
    private BitmapShader mShader;
    private Paint mPaint;
    private RectF mBoundRect;
    /**
     * The height of one tile. It serves both as the strip height and as the step between strips.
     */
    private int itemHeight = 0;
    /**
     * Zero means no background, because draw only calls drawColor when this is non-zero.
     */
    private int bgColor = 0;

    public WaterMarkDrawable(String str) {
        this(str, 0);
    }

    public WaterMarkDrawable(String str, int bgColor) {
        this(str, bgColor, 2f);
    }

    public WaterMarkDrawable(String str, int bgColor, float scale) {
        // A null or empty string returns here, leaving mPaint and mBoundRect null. The other
        // methods guard on mMarkStr for this reason.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        mMarkStr = str;
        mMarkDrawable = new MarkDrawable(str, scale);
        mBoundRect = new RectF();
        int width = mMarkDrawable.getIntrinsicWidth();
        int height = mMarkDrawable.getIntrinsicHeight();
        itemHeight = height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        mMarkDrawable.setBounds(0, 0, width, height);
        mMarkDrawable.draw(bitmapCanvas);
        // REPEAT on both axes tiles the single rendered mark across any shape drawn with mPaint.
        mShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(mShader);
        this.bgColor = bgColor;
    }


    @Override
    public void draw(Canvas canvas) {

        if (TextUtils.isEmpty(mMarkStr)) {
            return;
        }
        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }
        canvas.save();
        // Shifting the origin up and left by half the bounds lets the rotated strips still reach
        // the corners.
        canvas.translate(-mBoundRect.right / 2.0f, -mBoundRect.bottom / 2.0f);
        canvas.rotate(-8);
        // Draw the tiled mark in rows, shifting alternate rows left and right
        int count = 2 * (int) ((mBoundRect.bottom / itemHeight));
        // For example, a bottom of 1000 and itemHeight of 50 give 2*20 = 40 strips, which span
        // twice the bound height from the shifted origin.
        for (int i = 0; i < count; i++) {
            if (i % 2 == 0) {
                // The translations add up. Even steps move right and odd steps move left, so the
                // origin runs (h,h), (0,2h), (h,3h). This staggers the shader pattern row by row.
                canvas.translate(itemHeight, itemHeight);
            } else {
                canvas.translate(-itemHeight, itemHeight);
            }
            // A width of twice the right edge covers the leftward half-width shift.
            canvas.drawRect(0, 0, 2 * mBoundRect.right, itemHeight, mPaint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (TextUtils.isEmpty(mMarkStr)) {
            return;
        }
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (TextUtils.isEmpty(mMarkStr)) {
            return;
        }
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        if (TextUtils.isEmpty(mMarkStr)) {
            return;
        }
        // Only mBoundRect is updated, and draw reads its coordinates from there.
        mBoundRect.set(left, top, right, bottom);
    }
}
