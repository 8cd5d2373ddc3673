/*
 * Extends the chat cell with a LoadingImageView that reports when its image has loaded. On that
 * report the holder hides the loading indicator and records which task finished.
 */
package com.branoro.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.widget.LoadingImageView;
import com.branoro.connect.R;

public class ChatImageHolder extends ChatCellHolder implements ImageHolderInterface {

    public LoadingImageView chat_image;
    public View iv_loading;

    // 用这个id来判断是否是当前图片
    public String taskId;
    /**
     * Holds the most recently assigned id; taskId receives it only when onLoad fires.
     */
    public String temp_taskId;

    public ChatImageHolder(View itemView) {
        super(itemView);
        chat_image = (LoadingImageView) itemView.findViewById(R.id.chat_image);
        iv_loading = itemView.findViewById(R.id.iv_loading);

        chat_image.setOnLoadImageListener(new LoadingImageView.OnLoadImageListener() {
            @Override
            public void onLoad() {
                MLog.i("ChatImageHolder onLoad");
                iv_loading.setVisibility(View.GONE);
                // Until a load completes, taskId keeps the previous value and so lags behind
                // temp_taskId.
                taskId = temp_taskId;
            }
        });
    }

    /**
     * True once the current temp_taskId has finished loading, and also when both ids are null,
     * since TextUtils.equals treats two nulls as equal.
     */
    public boolean isSameTaskid() {
        return TextUtils.equals(temp_taskId, taskId);
    }

    @Override
    public ImageView getImageView() {
        return chat_image;
    }

    @Override
    public View getLoadingView() {
        return iv_loading;
    }
}
