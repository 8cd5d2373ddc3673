package com.drarezo.sticker.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.branoro.commonui.widget.ProgressButton;

/**
 * The download button of a sticker package, filling up with the download's progress.
 */
public class StickerProgressButton extends ProgressButton {

    /**
     * This two-argument constructor lets the button be inflated from layout XML.
     */
    public StickerProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
