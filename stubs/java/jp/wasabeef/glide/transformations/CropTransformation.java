/* Stand-in for glide-transformations (jp.wasabeef.glide.transformations): a Glide 4 transformation that scales an
   image to cover width x height and crops what is over around the centre. */
package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CropTransformation extends BitmapTransformation {

    public enum CropType { CENTER }

    private static final String ID = "jp.wasabeef.glide.transformations.CropTransformation";

    private final int mWidth;
    private final int mHeight;

    public CropTransformation(int width, int height) {
        this(width, height, CropType.CENTER);
    }

    /**
     * The cropType argument is ignored and the image is always centred. The library's
     * CropTransformation keeps the crop type and places the crop by it.
     */
    public CropTransformation(int width, int height, CropType cropType) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(mWidth, mHeight, config);
        bitmap.setHasAlpha(true);
        float scale = Math.max((float) mWidth / toTransform.getWidth(), (float) mHeight / toTransform.getHeight());
        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        float left = (mWidth - scaledWidth) / 2;
        float top = (mHeight - scaledHeight) / 2;
        new Canvas(bitmap).drawBitmap(toTransform, null,
                new RectF(left, top, left + scaledWidth, top + scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mWidth + "x" + mHeight).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropTransformation && ((CropTransformation) o).mWidth == mWidth
                && ((CropTransformation) o).mHeight == mHeight;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mWidth * 1000 + mHeight * 10;
    }
}
