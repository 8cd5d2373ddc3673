/*
 * Glide bitmap transformation that redraws the source inside a rounded rectangle with transparent
 * corners, optionally inset by a pixel margin. The corner radius is given in dp and converted to
 * pixels once in the constructor. When the target view's size is known, the radius is multiplied
 * by the ratio of source size to view size. This way the corners keep their intended on-screen
 * size after the image is shrunk into the view.
 */
package com.branoro.serviceno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.ScreenUtil;

import java.security.MessageDigest;

public class SNTransformation implements Transformation<Bitmap> {
    /**
     * Default corner radius in dp, used by the single-argument constructor together with no margin
     * and no view size.
     */
    public static final int CHAT_RADIO = 19;
    private int mRadius;
    private int mDiameter;
    private int mMargin;
    private int viewWidth;
    private int viewHeight;
    private BitmapPool mBitmapPool;

    public SNTransformation(Context context) {
        this(Glide.get(context).getBitmapPool(), CHAT_RADIO, 0, 0, 0);
    }

    public SNTransformation(Context context, int radiusDp, int px, int viewWidth, int viewHeight) {
        this(Glide.get(context).getBitmapPool(), radiusDp, px, viewWidth, viewHeight);
    }

    public SNTransformation(BitmapPool pool, int radiusDp, int px, int viewWidth, int viewHeight) {
        mBitmapPool = pool;
        mRadius = ScreenUtil.dip2px(CommonApplication.getAppContext(), radiusDp);
        mDiameter = mRadius * 2;
        mMargin = px;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        try {

            Bitmap source = resource.get();
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            float scale = 1.0f;
            try {
                // float division by zero does not throw, so unknown view sizes keep the unscaled radius
                if (viewWidth > 0 && viewHeight > 0) {
                    float xScale = sourceWidth * 1.0f / viewWidth;
                    float yScale = sourceHeight * 1.0f / viewHeight;
                    // Uses the smaller of the two source-to-view ratios. For a 600x400 source
                    // shown in a 300x200 view both ratios are 2. A 19dp radius at density 2 is
                    // 38px, so it is drawn at 76px and appears as 38px once the image is halved.
                    scale = Math.min(xScale, yScale);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A pooled bitmap of the same size is reused when one is available, with a new one as
            // fallback. The clear below wipes any old pixels, so everything outside the rounded
            // rectangle ends up transparent.
            Bitmap result = mBitmapPool.get(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // A CLAMP shader draws source pixels at their own coordinates, so the rounded
            // rectangle crops the image rather than stretching it. With a margin, a band that many
            // pixels wide around the edge stays transparent.
            BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            float right = sourceWidth - mMargin;
            float bottom = sourceHeight - mMargin;
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            RectF rectF = new RectF(mMargin, mMargin, right, bottom);
            canvas.drawRoundRect(rectF, mRadius * scale, mRadius * scale, paint);
            return BitmapResource.obtain(result, mBitmapPool);
        } catch (Throwable e) {
            return null;
        }


    }
}
