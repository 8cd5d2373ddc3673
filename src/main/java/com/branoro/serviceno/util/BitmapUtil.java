package com.branoro.serviceno.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextPaint;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Vector;

/**
 * 图片处理类
 */
@NBSInstrumented
public class BitmapUtil {

    /**
     * The type Image size.
     */
    public static class ImageSize {
        /**
         * Instantiates a new Image size.
         *
         * @param width  the width
         * @param height the height
         */
        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Gets width.
         *
         * @return the width
         */
        public int getWidth() {
            return width;
        }

        /**
         * Sets width.
         *
         * @param width the width
         */
        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Gets height.
         *
         * @return the height
         */
        public int getHeight() {
            return height;
        }

        /**
         * Sets height.
         *
         * @param height the height
         */
        public void setHeight(int height) {
            this.height = height;
        }

        private int width;
        private int height;
    }

    /**
     * The enum View scale type.
     */
    public enum ViewScaleType {
        /**
         * Fit inside view scale type.
         */
        FIT_INSIDE,
        /**
         * Crop view scale type.
         */
        CROP
    }

    /**
     * 处理控件高亮的方法//不能brush,Canvas的宽高会有影响。
     *
     * @param bitmap 需要高亮的bitmap
     * @return bitmap bitmap
     */
    public static Bitmap highlightImage(Bitmap bitmap) {
        // The output is 96 px wider and taller than the source so the blurred halo has room; the
        // source is shifted by the negated extractAlpha offset so the glow starts at 0,0.
        final Bitmap bmp4 = Bitmap.createBitmap(bitmap.getWidth() + 96, bitmap.getHeight() + 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp4);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        int[] offsetXY2 = new int[2];
        // extractAlpha with a blur mask writes the offset of the blurred alpha image into
        // offsetXY2, which is usually negative because the blur spreads past the source edges.
        Bitmap bitmap1 = bitmap.extractAlpha(paint, offsetXY2);
        Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        canvas.drawBitmap(bitmap1, 0, 0, paint1);
        // The temporary alpha bitmap is recycled once drawn and must not be used after this.
        bitmap1.recycle();
        // The original image is drawn over the white glow so the glow shows only around its edges.
        canvas.drawBitmap(bitmap, -offsetXY2[0], -offsetXY2[1], null);
        return bmp4;
    }

    /**
     * Draw highlight.
     *
     * @param emotion the emotion
     * @param canvas  the canvas
     * @param color   the color
     */
    public static void drawHighlight(Bitmap emotion, Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        int[] offsetXY2 = new int[2];
        // Same blurred-alpha glow as highlightImage, but drawn onto the caller's canvas in the
        // caller's colour, without the original image on top.
        Bitmap bitmap1 = emotion.extractAlpha(paint, offsetXY2);
        Paint paint1 = new Paint();
        paint1.setColor(color);
        canvas.drawBitmap(bitmap1, offsetXY2[0], offsetXY2[1], paint1);
        bitmap1.recycle();
    }

    /**
     * Drawable to bitmap bitmap.
     *
     * @param drawable the drawable
     * @return the bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            // The drawable's own bitmap is returned rather than a copy, so changes to the result
            // show up in the drawable.
            return bd.getBitmap();
        } else {
            // Drawables with no intrinsic size report -1 here, and createBitmap fails for sizes
            // that are not positive.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * 加载Bitmap
     *
     * @param inputStream 要加载的图片输入流
     * @return 加载成功后的Bitmap
     */
    public static Bitmap loadBitmap(InputStream inputStream) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel but drops alpha, so transparent areas do not survive
        // decoding.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        return NBSBitmapFactoryInstrumentation.decodeStream(inputStream, null,
                opts);
    }

    /**
     * 按目标宽高采样加载Bitmap
     *
     * @param maxSize 目标宽度
     * @param minSize 目标高度
     * @return 加载失败时返回null
     */
    public static Bitmap safeLoadBitmap(InputStream inputStream, int maxSize, int minSize) {
        try {
            // The 512 KB buffer and mark let the bounds pass and the real decode share one stream;
            // if the header read goes past the mark limit, reset throws and null is returned.
            BufferedInputStream bis = new BufferedInputStream(inputStream,
                    512 * 1024);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            bis.mark(512 * 1024);
            NBSBitmapFactoryInstrumentation.decodeStream(bis, null, opts);
            bis.reset();
            // maxSize and minSize are passed as the required width and height.
            int sampleSize = calculateInSampleSize(opts, maxSize, minSize);
            opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sampleSize;
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(bis, null, opts);
            // The buffered wrapper is closed only on success, which also closes the caller's
            // stream; on failure it is left open.
            bis.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Read stream byte [ ].
     *
     * @param inStream the in stream
     * @return the byte [ ]
     * @throws Exception the exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Reads until end of stream and closes the input stream, so callers must not reuse it.
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * 从字节数组中得到原始图片。
     *
     * @param decBuffer 二进制数据
     * @param reqWidth  the req width
     * @param reqHeight the req height
     * @return
     */
    public static Bitmap decodeBitmapFromBytes(byte[] decBuffer,
                                               int reqWidth, int reqHeight) {
        // Get the file's image dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first decode only fills outWidth and outHeight; the bitmap pixels are decoded by the
        // second call.
        NBSBitmapFactoryInstrumentation.decodeByteArray(decBuffer, 0, decBuffer.length, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Return bitmap
        options.inJustDecodeBounds = false;
        return NBSBitmapFactoryInstrumentation.decodeByteArray(decBuffer, 0, decBuffer.length,
                options);
    }

    /**
     * 计算分辨率
     *
     * @param options   the options
     * @param reqWidth  the req width
     * @param reqHeight the req height
     * @return the int
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The sample size is the larger of the two ratios truncated toward zero, not rounded to a
        // power of two, e.g. 3000x2000 against 1000x1000 gives ratios 3.0 and 2.0 and so 3. A
        // required size of zero makes the ratio infinite.
        float param1 = (float) width / (float) reqWidth;
        float param2 = (float) height / (float) reqHeight;
        if (param1 > 1 || param2 > 1) {
            if (param1 > param2)
                inSampleSize = (int) param1;
            else
                inSampleSize = (int) param2;
        }

        return inSampleSize;
    }

    /**
     * 启动相机拍照并保存照片
     *
     * @param aty
     * @param photoCode 启动相机的requestCode
     * @param path      照片保存地址
     */
    public static void takePhoto(Activity aty, int photoCode, String path) {
        // 得到指定的图片
        File file = new File(path);
        if (!file.exists()) {
            // getParentFile is null for a bare file name, and mkdirs failing is not checked.
            file.getParentFile().mkdirs();
        }
        // 指定图片保存的地址
        Uri imageUri = Uri.fromFile(file);
        // 调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        aty.startActivityForResult(intent, photoCode);
    }

    /**
     * Gray drawable.
     *
     * @param icon the icon
     */
    public static void grayDrawable(Drawable icon) {
        ColorMatrix cm = new ColorMatrix();
        //饱和度值为0，则为黑白
        cm.setSaturation(0);
        // The filter is set on the drawable itself, so every view sharing its constant state may
        // also turn gray.
        icon.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * Gray bitmap bitmap.
     *
     * @param orignal the orignal
     * @return the bitmap
     */
    public static Bitmap grayBitmap(Bitmap orignal) {
        // 得到图像的宽度和长度
        int width = orignal.getWidth();
        int height = orignal.getHeight();
        // 创建空白位图
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //创建画布
        Canvas canvas = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        canvas.drawBitmap(orignal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Gets rounded corner bitmap.
     *
     * @param bitmap the bitmap
     * @param pixels the pixels
     * @return the rounded corner bitmap
     */
    public static Bitmap getRoundedCornerBitmap(
            Bitmap bitmap,
            int pixels) {
        //创建一张空画布
        Bitmap output;
        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // The output starts fully transparent; with SRC_IN, only pixels inside the rounded
        // rectangle keep the source image.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Bitmap 2 input stream input stream.
     *
     * @param bm the bm
     * @return the input stream
     */
    public static InputStream bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Crop square bimtap bitmap.
     *
     * @param bitmap the bitmap
     * @return the bitmap
     */
    public static Bitmap cropSquareBimtap(Bitmap bitmap) {
        final int minLength = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The side is rounded down to an even number, e.g. 101x150 gives 100x100, cropped from the
        // top-left corner rather than the centre.
        final int maxLength = minLength / 2 * 2;
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, maxLength, maxLength);
        return bitmap;
    }

    /**
     * 九宫图绘制为bitmap
     *
     * @param context    the context
     * @param drawableId the drawable id
     * @param minWidth   the min width
     * @param minHeight  the min height
     * @return nine patch
     */
    public static Bitmap getNinePatch(Context context,  int drawableId, int minWidth, int minHeight) {
        if (drawableId <= 0) return null;
        final Resources res = context.getResources();
        Bitmap bm = NBSBitmapFactoryInstrumentation.decodeResource(res, drawableId);
        // The chunk is null if the resource is not a compiled nine-patch; a drawableId of 0 or
        // less returns null before decoding.
        byte[] chunk = bm.getNinePatchChunk();
        NinePatchDrawable drawble = new NinePatchDrawable(res, bm, chunk, new Rect(),
                null);
        drawble.setBounds(0, 0, minWidth, minHeight);

        // 将九宫图绘制到bitmap
        Bitmap output = Bitmap.createBitmap(minWidth, minHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        drawble.draw(canvas);
        return output;
    }

    /**
     * 融合两张不同尺寸的bitmap
     *
     * @param bmp1         the bmp 1
     * @param bmpMask      the bmp mask
     * @param desiredWidth the desired width
     * @param desiredHeight the desired height
     * @return merge bitmap
     */
    public static Bitmap mergeBitmap(Bitmap bmp1, Bitmap bmpMask,int desiredWidth,int desiredHeight) {
        Bitmap mRealBitmap = Bitmap.createBitmap(desiredWidth, desiredHeight,Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mRealBitmap);

        Paint paint = new Paint();
        float scaleX = (float) desiredWidth/bmpMask.getWidth();//该图片的宽度在实际窗口的缩放比
        float scaleY = (float) desiredHeight/bmpMask.getHeight();//该图片的高度在实际窗口的缩放比

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        paint.setAntiAlias(true);
        // bmp1 is drawn unscaled and acts as the destination; the mask is then scaled to the
        // desired size and drawn with SRC_IN, so mask pixels appear only where bmp1 is opaque.
        canvas.drawBitmap(bmp1, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bmpMask,0, 0, paint);
        return mRealBitmap;
    }

    /**
     * 将长文本根据文本的宽度分割成多行
     *
     * @param mPaint     文本画笔
     * @param text       要截取的文字
     * @param viewWidth  限制总宽度
     * @param ViewHeight 限制总长度
     * @return Vertor<String>
     */
    public static Vector<String> getTextLinesVector(TextPaint mPaint,
                                                    String text, float viewWidth, float ViewHeight) {
        Vector<String> mVectorData = new Vector<String>();// 创建1个新的变长数组
        // 需要显示的行数
        int lineNumber = (int) (ViewHeight / getFontHeight(mPaint));
        int mNumber = 0, start = 0;
        float[] mWidths = new float[1];// 保存分割于数组中
        int length = text.length();
        // 截取字符
        for (int i = 0; i < length; i++) {
            char a = text.charAt(i);
            mPaint.getTextWidths(String.valueOf(a), mWidths);
            if (a == '\n') {
                mNumber = 0;
                mVectorData.addElement(text.substring(start, i));
                start = i + 1;
            } else {
                // Per-character widths are rounded up and added, so a line breaks once the running
                // width goes past viewWidth.
                mNumber += (int) Math.ceil(mWidths[0]);
                if (mNumber > viewWidth) {
                    mNumber = 0;
                    mVectorData.addElement(text.substring(start, i));
                    start = i;
                    // The overflowing character is processed again as the first character of the
                    // next line.
                    i--;
                } else if (i == length - 1) {
                    mVectorData.addElement(text.substring(start, length));
                }
            }
            // 需要截取行数时候跳出循环
            if (mVectorData.size() == lineNumber) {
                // The last kept line gets its final character replaced by "..." only when it is at
                // least as long as the line before it.
                if (mVectorData.size() >= 2
                        && mVectorData.get(mVectorData.size() - 1).length() >= mVectorData
                        .get(mVectorData.size() - 2).length()) {
                    String lastString = mVectorData
                            .get(mVectorData.size() - 1);
                    mVectorData.set(mVectorData.size() - 1, lastString
                            .subSequence(0, lastString.length() - 1) + "...");
                }
                break;
            }
        }
        return mVectorData;
    }


    private static String TextVectorToStr(Vector<String> text) {
        StringBuffer mSb = new StringBuffer();
        for (String txt : text) {
            mSb.append(txt + "\n");
        }
        return mSb.toString();
    }

    /**
     * 获得文本的高度
     *
     * @param mPain
     * @return
     */
    private static float getFontHeight(TextPaint mPain) {
        Paint.FontMetrics fm = mPain.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * 按照比例缩放图片
     * @param uri 图片path
     * @param maxWidth 最大宽度
     * @param minWidth 最小宽度，宽度小于该值的图片按比例放大到该宽度
     * @return 计算后需要压缩的大小
     */
    public static ImageSizeInfo calcImageSize(String uri, int maxWidth, int minWidth) {
        int height = 0, width = 0;
        float scale = 1.0f;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(uri, options);
        ImageSize imageSize = new ImageSize(options.outWidth, options.outHeight);//获取原始图片的宽高
        // The target is square, so both sides are limited by maxWidth and minWidth is ignored.
        ImageSize targetImageSize = new ImageSize(maxWidth, maxWidth);//允许压缩的范围（当然这里只是方形边框）
        width = options.outWidth;
        height = options.outHeight;
        // A failed bounds decode leaves outWidth at or below 0, and the result is then a maxWidth
        // square.
        if (options.outWidth <= 0) {//无法读取图片尺寸时返回默认大小
            return new ImageSizeInfo(maxWidth, maxWidth);
        }
        if (options.outWidth > maxWidth || options.outHeight > maxWidth) {//宽高超过最大宽度时按比例计算缩放后的宽高
            // FIT_INSIDE with exactly=true scales the longer side down to maxWidth, e.g. 2000x1000
            // with max 1000 gives a scale of 0.5 and a result of 1000x500.
            scale = computeImageScale(imageSize, targetImageSize, ViewScaleType.FIT_INSIDE, true);
            if (scale < 1.0f) {
                width = Math.round(options.outWidth * scale);
                height = Math.round(options.outHeight * scale);
            } else {
                width = options.outWidth;
                height = options.outHeight;
            }
        } else if (options.outWidth < minWidth) {//图片宽度小于最小宽度时，按比例放大到最小宽度
            width = minWidth;
            // Upscaling keeps the aspect ratio, e.g. 100x300 with a minWidth of 200 gives 200x600.
            height = Math.round(options.outHeight * minWidth * 1.0f / options.outWidth);
        } else {
            width = options.outWidth;
            height = options.outHeight;
        }
        return new ImageSizeInfo(width, height);
    }

    /**
     * Computes sample size for subsampling image acording to preferred size or
     * max image size
     *
     * @param options         Options for retrieving image size from
     *                        {@link BitmapFactory#decodeStream(InputStream, Rect, BitmapFactory.Options) decodeStream()}.
     *                        Used to read only image size to decide sample size.
     * @param minImageSideLength Minimal acceptable size for width. Actual image width can be greater
     *                        than this value.
     * @param maxNumOfPixels  Maximum acceptable count of pixels for decoding. Actual image size can
     *                        be greater than this value.
     * @return Computed sample size
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minImageSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minImageSideLength,
                maxNumOfPixels);
        int roundedSize;
        // Initial sizes up to 8 are rounded up to a power of two (3 becomes 4); larger ones are
        // rounded up to a multiple of 8 (9 becomes 16).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minImageSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
//        获取相对于最大像素数的缩放
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w
                * h
                / maxNumOfPixels));
//       获取图片的最短边缩放比例
        int upperBound = (minImageSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minImageSideLength),
                Math.floor(h / minImageSideLength));

        // When the pixel budget needs more shrinking than the minimum side allows, the pixel
        // budget wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minImageSideLength == -1)) {
            return 1;
        } else if (minImageSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Computes scale of image to fit width image in dimensions of ViewScaleType
     *
     * @param viewScaleType the view scale type
     * @param exactly       Whether to provide exact value or it will be approximate (it can be
     *                      greater than needed but enough for correct image scaling). Usually it's more
     *                      expansive to provide exact scale value.
     */
    public static float computeImageScale(ImageSize srcSize, ImageSize targetSize,
                                          ViewScaleType viewScaleType, boolean exactly) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();
        final int targetWidth = targetSize.getWidth();
        final int targetHeight = targetSize.getHeight();

        final float widthScale = (float) srcWidth / targetWidth;
        final float heightScale = (float) srcHeight / targetHeight;

        int destWidth;
        int destHeight;
        // FIT_INSIDE matches the side with the larger ratio and CROP the side with the smaller
        // one; the other side follows the same ratio.
        if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale)
                || (viewScaleType == ViewScaleType.CROP && widthScale < heightScale)) {
            destWidth = targetWidth;
            destHeight = (int) (srcHeight / widthScale);
        } else {
//             得到高度的尺寸后计算宽度的缩放比例
            destWidth = (int) (srcWidth / heightScale);
            destHeight = targetHeight;
        }

        float scale = 1;
        // Unless exactly is set, only downscaling gives a scale other than 1. With exactly set, a
        // scale is returned whenever both sides change, and it can be above 1.
        if (!exactly && destWidth < srcWidth && destHeight < srcHeight) {
            scale = (float) destWidth / srcWidth;
        } else if (exactly
                && (destWidth != srcWidth && destHeight != srcHeight)) {
            scale = (float) destWidth / srcWidth;
        }
        return scale;
    }
}
