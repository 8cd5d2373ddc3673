package com.branoro.widget.watermark;

/**
 * The tiled watermark behind the app's own lists and cards: the common one, at its default size.
 */
public class WaterMarkDrawable extends com.branoro.commonui.widget.watermark.WaterMarkDrawable {

    /**
     * Passes the watermark text to the common drawable unchanged.
     */
    public WaterMarkDrawable(String str) {
        super(str);
    }
}
