package com.branoro;

import com.branoro.view.WaterMarkDrawable;

/**
 * A screen hosting web modules: it can lay a watermark over its content when a module asks.
 */
public interface ICommon {
    /**
     * Modules call this to lay the given drawable over the screen's content.
     */
    void showWaterMark(WaterMarkDrawable drawable);
}
