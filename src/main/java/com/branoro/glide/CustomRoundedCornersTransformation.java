/*
 * Clips a bitmap to a rounded rectangle inset by a margin. The bitmap is drawn through a clamped
 * shader onto a transparent bitmap of the same size, taken from Glide's pool or newly created. The
 * radius is given in dp and converted to pixels once, then scaled by how much larger the bitmap is
 * than the view it fills. Any failure during drawing is caught, and null is returned.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.im.sdk.MIMClient;

import java.security.MessageDigest;

/**
 * 圆角图片transformation
 */
public class CustomRoundedCornersTransformation implements Transformation<Bitmap> {
    public static final int CHAT_RADIO = 19;

    private BitmapPool mBitmapPool;
    private int mRadius;
    private int mMargin;
    private int mDiameter;

    private int viewWidth;
    private int viewHeight;

    public CustomRoundedCornersTransformation(Context context, int radius, int margin, int viewWidth, int viewHeight) {
        this(Glide.get(context).getBitmapPool(), radius, margin, viewWidth, viewHeight);
    }

    public CustomRoundedCornersTransformation(BitmapPool pool, int radius, int margin, int viewWidth, int viewHeight) {
        this.mBitmapPool = pool;
        this.mRadius = ScreenUtil.dip2px(MIMClient.getContext(), radius);
        this.mDiameter = mRadius * 2;
        this.mMargin = margin;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    private String getId() {
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ", diameter=" + mDiameter + ")";
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        try {
            Bitmap source = resource.get();
            int width = source.getWidth();
            int height = source.getHeight();
            float scale = 1;
            try {
                //计算缩放比例
                scale = Math.min(width * 1.0f / viewWidth, height * 1.0f / viewHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reuses a pooled bitmap of this size and config when one is available; otherwise a
            // new ARGB_8888 bitmap is allocated.
            Bitmap result = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // With margin m, the rectangle runs from (m, m) to (width - m, height - m), leaving an
            // m-pixel transparent border.
            float right = width - mMargin;
            float bottom = height - mMargin;
            // Clears to transparent so the area outside the rounded rectangle stays see-through.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawRoundRect(new RectF(mMargin, mMargin, right, bottom), mRadius * scale, mRadius * scale, paint);

            // The result goes back into the pool when Glide releases this resource.
            return BitmapResource.obtain(result, mBitmapPool);
        } catch (Throwable t) {

        }
        // Reached only after something in the try block throws.
        return null;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes());
    }

}
