/*
 * Shows a sticker message in the chat image view. At construction the loading indicator is hidden
 * and the backgrounds of the image and its parent are removed.
 */
package com.branoro.adapter.holder;

import android.view.View;

import com.branoro.commonui.widget.LoadingImageView;
import com.branoro.connect.R;

public class ChatStickerHolder extends ChatCellHolder {
    public LoadingImageView chat_image;

    public ChatStickerHolder(View itemView) {
        super(itemView);
        chat_image = (LoadingImageView) itemView.findViewById(R.id.chat_image);
        itemView.findViewById(R.id.iv_loading).setVisibility(View.GONE);
        chat_image.setBackground(null);
        ((View) chat_image.getParent()).setBackground(null);
    }

}
