package com.drarezo.sticker.emojicon;

import com.drarezo.sticker.model.StickerImageRender;

/**
 * An item of the emoji pages: typed into the text as its value.
 */
public interface Emoticon extends StickerImageRender {
}
