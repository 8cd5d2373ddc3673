package com.branoro.model;

import android.widget.ImageView;

/**
 * The size a picture is shown at in the chat; a picture much longer than wide (or the other way)
 * is cropped to it, others are scaled into it.
 */
public class ImageSizeInfo {
    /**
     * Public and mutable: callers may adjust the size after it is made.
     */
    public int width;
    public int height;
    private final ImageView.ScaleType scaleType;

    public ImageSizeInfo(int width, int height) {
        // Without a scale type the picture is stretched to exactly this size (FIT_XY), whatever
        // its own proportions.
        this(width, height, ImageView.ScaleType.FIT_XY);
    }

    public ImageSizeInfo(int width, int height, ImageView.ScaleType scaleType) {
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }
}
