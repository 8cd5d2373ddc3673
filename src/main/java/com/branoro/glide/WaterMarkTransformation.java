/*
 * Glide bitmap transformation that stamps a fixed text in the lower-right corner of each loaded
 * image. Glide calls transform, which passes the bitmap to addWaterMark. That method sizes the
 * text from the image width, draws a gray half-transparent stroke pass and a white fill pass onto
 * the bitmap itself, and returns that same bitmap. Two static Paint templates are shared by all
 * instances and copied on each call. The disk cache key includes the current time, so each call
 * produces a different key.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.branoro.common.sdk.log.MLog;

import java.security.MessageDigest;
import java.util.Date;

/**
 * Glide 加水印 Transformation
 */
public class WaterMarkTransformation extends BitmapTransformation {

    private static final double WIDTH_RIGHT_PADDING_SCALE = 0.032;
    private static final double HEIGHT_BOTTOM_PADDING_SCALE = 0.016;
    private static final double FONT_SIZE_SCALE = 0.032;
    /**
     * Shared templates; each transform works on its own copies when setting text size and
     * alignment.
     */
    private static Paint paint;
    private static Paint paintStroke;
    private String waterMarkStr;

    static {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke.setColor(Color.GRAY);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(2f);
        paintStroke.setStrokeCap(Paint.Cap.ROUND);
        paintStroke.setAlpha(128);
    }

    public WaterMarkTransformation(Context context, String waterMarkStr) {
        this.waterMarkStr = waterMarkStr;
    }

    /**
     * 给一张图片增加水印
     *
     * @param src 原始图
     * @return bitmap 水印图
     */
    private Bitmap addWaterMark(Bitmap src) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // Text size and right padding both come from the image width times 0.032. For a
        // 1000-pixel-wide image both are 32, and the bottom padding is (int)(1000 * 0.016) = 16.
        int width_right_padding = (int) (srcWidth * FONT_SIZE_SCALE);
        int height_bottom_padding = (int) (srcWidth * HEIGHT_BOTTOM_PADDING_SCALE);
        Paint paint = new Paint(WaterMarkTransformation.paint);
        Paint paintStroke = new Paint(WaterMarkTransformation.paintStroke);

        paint.setTextSize(width_right_padding);
        paint.setTextAlign(Paint.Align.RIGHT);
        paintStroke.setTextSize(width_right_padding);

        float waterMaskWidth = paint.measureText(waterMarkStr);

        // A Canvas on src draws into the source bitmap in place, so src must be mutable. No new
        // bitmap is taken from the pool.
        Canvas canvas = new Canvas(src);
        canvas.drawBitmap(src, 0, 0, null);

        // With 32 padding and text measuring 200 pixels on a 1000 by 800 image, positX = 1000 -
        // 200 - 32 = 768 and positY = 800 - 16 = 784.
        int positX = (int) (srcWidth - waterMaskWidth - width_right_padding);
        int positY = srcHeight - height_bottom_padding;

        // Images too narrow or too short for the text leave positX or positY at zero or below, and
        // they are returned without a watermark.
        if (positX > 0 && positY > 0) {
            MLog.i("waterMark on (" + positX + "," + positY + ") ,width_right_padding:" + width_right_padding + ",width:" + srcWidth + ",waterMaskWidth:" + waterMaskWidth);
            canvas.drawText(waterMarkStr, positX, positY, paintStroke);
            canvas.drawText(waterMarkStr, positX, positY, paint);
        }
        return src;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // The pool and the requested output size are not used. The result is the input bitmap with
        // the text drawn on it.
        return addWaterMark(bitmap);
    }

    private String getId() {
        //使用当前时间作为缓存ID的一部分，保证每次加载都重新计算水印而不是读取缓存
        return "com.branoro.glide.WaterMarkTransformation" + waterMarkStr + new Date().getTime();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Because getId appends the current time in milliseconds, calls made at different moments
        // feed different bytes, so disk cache entries keyed this way are not reused.
        messageDigest.update(getId().getBytes());
    }
}
