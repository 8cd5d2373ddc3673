/*
 * Checks two things in BitmapUtil. The first is how calcImageSize turns a picture's width and
 * height into the size and scale type it is shown at. The second is that compressImage sends a
 * scaled-down copy of a picture that is too wide.
 */
package com.branoro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.branoro.model.ImageSizeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The size a chat picture is shown at. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    /**
     * Joins width, height and scale type into one string, so that a single assertEquals checks all
     * three at once.
     */
    private static String size(ImageSizeInfo info) {
        return info.getWidth() + "x" + info.getHeight() + " " + info.getScaleType();
    }

    @Test
    public void picturesFitTheBubbleAndVeryLongOnesAreCropped() {
        // The ratio is kept while the size is brought into range: 2000x1000 becomes 400x200, and
        // 200x300 passes unchanged.
        assertEquals("400x200 FIT_XY", size(BitmapUtil.calcImageSize(2000, 1000)));
        assertEquals("200x300 FIT_XY", size(BitmapUtil.calcImageSize(200, 300)));
        // A small picture grows while keeping its ratio, so 50x100 becomes 120x240.
        assertEquals("120x240 FIT_XY", size(BitmapUtil.calcImageSize(50, 100)));
        // At a 1:10 ratio the picture is cropped rather than stretched: it is shown at 120x360
        // with CENTER_CROP, and the mirrored case follows on the next line.
        assertEquals("120x360 " + ImageView.ScaleType.CENTER_CROP, size(BitmapUtil.calcImageSize(100, 1000)));
        assertEquals("360x120 " + ImageView.ScaleType.CENTER_CROP, size(BitmapUtil.calcImageSize(1000, 100)));
        // A zero width gives a result equal to the default size info.
        assertEquals(BitmapUtil.DEF_IMAGE_SIZE_INFO, BitmapUtil.calcImageSize(0, 100));
    }

    @Test
    public void aPictureLargerThanTheSendSizeIsScaledDownBeforeSending() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png").getPath();
        BitmapUtil.saveBitmap(Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888), path);
        String sent = BitmapUtil.compressImage(RuntimeEnvironment.getApplication(), path);
        // A new file is written, and the original path is not returned.
        assertNotEquals(path, sent);
        assertEquals(1280, BitmapUtil.getImageWidthHeight(sent)[0]);
    }
}
