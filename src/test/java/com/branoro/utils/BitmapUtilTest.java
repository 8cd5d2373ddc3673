package com.branoro.utils;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.branoro.model.ImageSizeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The size a chat picture is shown at. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    private static String size(ImageSizeInfo info) {
        return info.getWidth() + "x" + info.getHeight() + " " + info.getScaleType();
    }

    @Test
    public void picturesFitTheBubbleAndVeryLongOnesAreCropped() {
        // A 2000x1000 picture shrinks to 400 wide and keeps its 2:1 ratio. A 50x100 one grows
        // until its short side is 120. A 200x300 one already fits and stays as it is.
        assertEquals("400x200 FIT_XY", size(BitmapUtil.calcImageSize(2000, 1000)));
        assertEquals("200x300 FIT_XY", size(BitmapUtil.calcImageSize(200, 300)));
        assertEquals("120x240 FIT_XY", size(BitmapUtil.calcImageSize(50, 100)));
        // A 1:10 picture is held at 1:3 (120x360) and shown with CENTER_CROP instead of FIT_XY.
        assertEquals("120x360 " + ImageView.ScaleType.CENTER_CROP, size(BitmapUtil.calcImageSize(100, 1000)));
        assertEquals("360x120 " + ImageView.ScaleType.CENTER_CROP, size(BitmapUtil.calcImageSize(1000, 100)));
        // A zero side gives the shared default info.
        assertEquals(BitmapUtil.DEF_IMAGE_SIZE_INFO, BitmapUtil.calcImageSize(0, 100));
    }
}
