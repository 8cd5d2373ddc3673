package com.branoro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.branoro.model.ImageSizeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures of the chat: the size a picture is shown at, bubbles drawn around pictures and
 * locations, and pictures made smaller before they are sent.
 */
public class BitmapUtil {
    /** The longest side of a picture in a bubble, and the shortest. */
    private static final int MAX_SIDE = 400;
    private static final int MIN_SIDE = 120;
    /** Beyond this ratio of its sides a picture is cropped rather than squeezed. */
    private static final int CROP_RATIO = 3;
    /** The longest side of a picture sent without its original. */
    private static final int SEND_SIDE = 1280;

    /**
     * Used when the size is unknown: 400 * 2 / 3 = 266 (integer division) wide by 400 / 2 = 200
     * high.
     */
    public static final ImageSizeInfo DEF_IMAGE_SIZE_INFO = new ImageSizeInfo(MAX_SIDE * 2 / 3, MAX_SIDE / 2);

    /**
     * A picture of width x height fitted between the shortest and longest bubble sides, keeping its
     * shape; a very long or very wide one is cropped.
     */
    public static ImageSizeInfo calcImageSize(int width, int height) {
        // An unreadable file reaches here as 0 x 0 and gets the default size.
        if (width <= 0 || height <= 0) {
            return DEF_IMAGE_SIZE_INFO;
        }
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        // Any shape more than three times as long as wide gets the same center-cropped 360 x 120
        // (or 120 x 360) box. For example, 1000 x 200 qualifies because 1000 > 600.
        if (longSide > shortSide * CROP_RATIO) {
            int s = MIN_SIDE;
            int l = MIN_SIDE * CROP_RATIO;
            return width > height ? new ImageSizeInfo(l, s, ImageView.ScaleType.CENTER_CROP)
                    : new ImageSizeInfo(s, l, ImageView.ScaleType.CENTER_CROP);
        }
        // The long side is capped first; only a picture whose long side already fits is raised to
        // the short minimum. With the ratio at most 3, both sides end between 120 and 400: 800 x
        // 600 scales by 0.5 to 400 x 300, 300 x 100 by 1.2 to 360 x 120, and 1200 x 400 to 400 x
        // 133.
        float scale = longSide > MAX_SIDE ? MAX_SIDE / (float) longSide
                : shortSide < MIN_SIDE ? MIN_SIDE / (float) shortSide : 1f;
        return new ImageSizeInfo(Math.round(width * scale), Math.round(height * scale));
    }

    /**
     * The same for a picture one sends in a rich text, which takes two thirds of that room.
     */
    public static ImageSizeInfo calcImageSize23(int width, int height) {
        ImageSizeInfo info = calcImageSize(width, height);
        // Integer division rounds down, so 400 x 300 becomes 266 x 200; the crop mode is kept.
        return new ImageSizeInfo(info.width * 2 / 3, info.height * 2 / 3, info.getScaleType());
    }

    public static ImageSizeInfo calcImageSize(String path) {
        int[] size = getImageWidthHeight(path);
        return calcImageSize(size[0], size[1]);
    }

    /**
     * The picture's width and height (0, 0 when it cannot be read).
     */
    public static int[] getImageWidthHeight(String path) {
        if (TextUtils.isEmpty(path)) {
            return new int[]{0, 0};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read and no pixels are decoded. On failure outWidth and outHeight are
        // -1, hence the clamp to 0 below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /**
     * Reads the picture's bounds so a gallery cell of sideLength decodes it small; returns the
     * sample size to use.
     */
    public static int calcGalleryImageSize(String path, int sideLength) {
        int[] size = getImageWidthHeight(path);
        int sample = 1;
        // The power-of-two sample doubles while the short side, halved once more, still covers
        // sideLength. For example, 4000 x 3000 at 300 gives 8, since 3000 / 8 = 375 but 3000 / 16
        // = 187. A sideLength of 0 or less keeps 1.
        while (sideLength > 0 && Math.min(size[0], size[1]) / (sample * 2) >= sideLength) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap loadBitmap(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * The bubble drawable stretched (as a nine-patch where it is one) to width x height.
     */
    public static Bitmap getNinePatch(Context context, int drawableId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // createBitmap rejects a zero side, so each side is at least 1; the drawing below still
        // uses the given size.
        Bitmap output = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        if (bitmap == null) {
            canvas.drawColor(Color.WHITE);
            return output;
        }
        // The chunk is present only when the resource was built as a nine-patch; otherwise the
        // whole image is stretched.
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null) {
            Drawable drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } else {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return output;
    }

    /**
     * The picture drawn into the bubble's shape (one's own bubble points right).
     */
    public static Bitmap mergeBitmap(Bitmap bubble, Bitmap picture, int width, int height, boolean isSender) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The bubble is drawn at its own size from the top left, so it must already be width x
        // height, as getNinePatch makes it. Where the bubble has no pixels, the picture is
        // dropped.
        canvas.drawBitmap(bubble, 0, 0, paint);
        // SRC_IN keeps the picture only where the bubble is opaque, and takes the bubble's alpha.
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        // The picture is stretched to the whole box without keeping its shape.
        canvas.drawBitmap(picture, null, new Rect(0, 0, width, height), paint);
        return output;
    }

    /**
     * A location's map picture in the bubble with its address written along the bottom.
     */
    public static Bitmap mergeLocationBitmap(Bitmap bubble, Bitmap map, String desc, int width, int height) {
        Bitmap output = mergeBitmap(bubble, map, width, height, false);
        if (!TextUtils.isEmpty(desc)) {
            Canvas canvas = new Canvas(output);
            TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            // Everything follows height: at 200 the text is 20, the dark band spans 160 to 200,
            // and the baseline sits at 186, with half a text size of margin on each side.
            text.setTextSize(height / 10f);
            Paint band = new Paint();
            band.setColor(0x99000000);
            float top = height - text.getTextSize() * 2;
            canvas.drawRect(new RectF(0, top, width, height), band);
            CharSequence line = TextUtils.ellipsize(desc, text, width - text.getTextSize(), TextUtils.TruncateAt.END);
            canvas.drawText(line, 0, line.length(), text.getTextSize() / 2, height - text.getTextSize() * 0.7f, text);
        }
        return output;
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The format follows the extension; quality 90 matters only for JPEG.
            bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Draws the view as it is shown into a PNG named name in the pictures folder; returns its path.
     */
    public static String viewSaveToImage(String name, View view) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // This is null when external storage is unavailable; internal storage is used then.
        File dir = view.getContext().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        String path = new File(dir != null ? dir : view.getContext().getFilesDir(), name + ".png").getPath();
        saveBitmap(bitmap, path);
        return path;
    }

    public static String compressImage(Context context, String path) {
        return compressImage(context, path, SEND_SIDE, SEND_SIDE);
    }

    /**
     * A JPEG copy of the picture no larger than maxWidth x maxHeight in the cache folder; the path
     * itself when the picture is small enough or cannot be read or written.
     */
    public static String compressImage(Context context, String path, int maxWidth, int maxHeight) {
        int[] size = getImageWidthHeight(path);
        // An unreadable picture (0 x 0) also comes back unchanged here.
        if (size[0] <= maxWidth && size[1] <= maxHeight) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The power-of-two sample keeps the decoded image at least the limit. For example, 5000 x
        // 3000 to 1280 decodes at sample 2 as 2500 x 1500, then scales by min(0.512, 0.853) to
        // 1280 x 768.
        while (size[0] / (options.inSampleSize * 2) >= maxWidth || size[1] / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        // The name comes from the source file name only, so a later picture with the same name
        // overwrites it. The output is always JPEG, as the name ends in .jpg even for a .png
        // source.
        String out = new File(context.getCacheDir(), "compress_" + new File(path).getName() + ".jpg").getPath();
        try {
            saveBitmap(bitmap, out);
            return out;
        } catch (IOException e) {
            return path;
        }
    }
}
