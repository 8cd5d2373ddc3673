package com.drarezo.sticker.model;

/**
 * An item of the sticker panel: drawn by Glide (StickerGlideModule) and named by its value, the
 * emoji's character or the sticker's name.
 */
public interface StickerImageRender {
    /**
     * Emoji cache keys are built from it, so equal values share a picture.
     */
    String value();
}
