/*
 * Writes images into shared external storage and asks the media scanner to index them. The Bitmap
 * overload compresses to a JPEG under the app download folder and also inserts the file into
 * MediaStore. The path overloads copy a source file into DCIM, with one exception: when an overlay
 * Drawable is given, memory allows it and the image is neither a GIF nor very elongated, they load
 * it through Glide and write the layered result from a background thread. The returned path is
 * where the file is, or will be, written.
 */
package com.branoro.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.MideaImageInfo;
import com.branoro.common.sdk.util.URL;

import io.reactivex.Observable;
import io.reactivex.functions.Action;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @ClassName: GalleryUtil
 * @Description: 相册
 */
public class GalleryUtil {

    /**
     * 保存图片到相册中
     */
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), URL.DOWNLOAD_FILES_PATH);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The file name is mcexport, then the millisecond clock, then .jpg.
        String fileName = "mcexport" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            // Write failures are logged and the method returns null without inserting or
            // broadcasting.
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. A false result deletes the partly written
            // file and returns null.
            boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            if (!saved) {
                file.delete();
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        try {
            // A failure here is only logged. The file written above is still scanned, and its path
            // is returned.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

        return file.getAbsolutePath();
    }

    @Nullable
    public static String saveImageToGallery(Context context, String path) {
       // Passes no overlay, so this call always takes the plain-copy branch.
       return saveImageToGallery(context,path,null);
    }

    @Nullable
    public static String saveImageToGallery(Context context, String srcPath, Drawable needAdd) {
        try {
            File dstDirFile = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!dstDirFile.exists()) {
                dstDirFile.mkdirs();
            }
            MideaImageInfo imgInfo = MideaImageInfo.getImageInfo(srcPath);
            // The extension comes from the detected image type, not from the source file name.
            String newFileName = System.currentTimeMillis() + "." + imgInfo.type.name().toLowerCase();
            String newPath = dstDirFile.getAbsolutePath() + File.separator + newFileName;
            final MideaImageInfo info = MideaImageInfo.getImageInfo(srcPath);
            // The overlay is drawn only when one is given, the source is not a GIF and
            // needWithSubSampling does not flag the image as elongated.
            if (needAdd != null && !com.branoro.common.sdk.util.FileUtil.isGif(srcPath) && !needWithSubSampling(info)) {
                final Runtime rt = Runtime.getRuntime();
                // Compares the heap's currently free bytes with the source file's size on disk. If
                // the free heap is not larger, the overlay is skipped and the file is copied
                // unchanged.
                File newFile = new File(srcPath);
                // 计算需要多少内存
                if (rt.freeMemory() > newFile.length()) {
                    // 如果内存充足，则加水印
                    waterMark(context, srcPath, needAdd, newPath);
                } else {
                    //内存不足，则直接拷贝
                    com.branoro.common.sdk.util.FileUtil.copyFile(srcPath, newPath);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(newPath))));
                }
            }else{
                com.branoro.common.sdk.util.FileUtil.copyFile(srcPath, newPath);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(newPath))));
            }

            // On the overlay branch, the Glide callback writes the file later, so newPath may not
            // exist yet when this returns.
            return newPath;
        } catch (Exception e) {
            // Any exception is logged and null is returned. A DCIM directory created above is left
            // in place.
            MLog.e(e);
        }

        return null;
    }

    /**
     * Flags an image when integer width/height exceeds 3 or height/width exceeds 2. For example,
     * 800x200 gives 4 and is flagged, while 200x500 gives 2 and is not. GIF, unknown types and
     * zero height are never flagged.
     */
    private static final boolean needWithSubSampling(MideaImageInfo info) {
        boolean flag = false;
        if (info.type != MideaImageInfo.IMG_TYPE.GIF && info.type != MideaImageInfo.IMG_TYPE.UN_KNOW && info.height > 0) {
            int iLongLat = info.width / info.height;
            int iLatLong = info.height / info.width;
            if (iLongLat > 3) {
                flag = true;
            }
            if (iLatLong > 2) {
                flag = true;
            }
        }
        return flag;
    }

    private static void waterMark(final Context context, String path, final Drawable needAdd, final String newPath) {
        // Glide decodes asynchronously and calls onResourceReady later on the main thread, so this
        // method returns before anything is saved.
        Glide.with(context).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The empty Observable completes at once on the app pool, so doOnTerminate runs
                // the bitmap save there instead of on the main thread.
                Observable.empty()
                        .subscribeOn(AppUtil.appPool())
                        .doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                Drawable drawable = resource;
                                if (needAdd != null) {
                                    // LayerDrawable draws its layers in array order, so needAdd is
                                    // painted on top of the loaded image.
                                    Drawable[] array = new Drawable[]{resource, needAdd};
                                    drawable = new LayerDrawable(array);
                                }
                                BitmapUtil.saveBitmap(drawableToBitmap(drawable), newPath);
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(newPath))));
                            }
                        }).subscribe();

            }
        });
    }

    /**
     * Drawables that are not opaque get ARGB_8888 so alpha survives. Opaque ones use RGB_565,
     * which takes two bytes per pixel instead of four.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h,config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the bitmap size makes the drawable fill the whole canvas when it
        // is drawn.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }
}
