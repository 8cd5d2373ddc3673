/*
 * Loads a chat image into a view holder that may be reused for another message while the load
 * runs. The target records the task id it was created for. Each callback first compares that id
 * with the holder's current task id and touches the views only when they still match. The holder's
 * layout is sized from the image path at construction and again when the image arrives. The
 * loading and failure states use the drawables and sizes supplied through setLoadingInfo and
 * setFailedInfo.
 */
package com.branoro.glide;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.adapter.ChatImageHolderInterface;
import com.branoro.model.ImageSizeInfo;
import com.branoro.utils.BitmapUtil;

/**
 * 用于显示聊天消息里的图片,此图片控件用作正式的chatImageView展示
 */
public class ChatRichImageTarget extends SimpleTarget<Drawable> {

    private ChatImageHolderInterface mImageHolder;
    private String mTaskId;
    private ImageSizeInfo mSizeInfo;
    private int chat_image_downloading_width;
    private int chat_image_downloading_height;
    private Drawable chat_image_downloading;
    private int chat_image_download_failed_width;
    private int chat_image_download_failed_height;
    private Drawable chat_image_download_failed;

    /**
     * @param holder holder
     * @param iamgePath 图片路径
     * @param task 用于标识当前的holder是否需要更新成最新的图片
     */
    public ChatRichImageTarget(ChatImageHolderInterface holder, String iamgePath, String task) {
        this.mImageHolder = holder;
        this.mTaskId = task;
        // The size comes from the path before any load, so the layout reserves space up front.
        this.mSizeInfo = BitmapUtil.calcImageSize(iamgePath);
        // 初始化图片的大小
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mSizeInfo.getWidth(),mSizeInfo.getHeight());
        // Replaces the holder layout's params with the computed size right away.
        holder.getLayout().setLayoutParams(params);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // A mismatch means the holder now shows another message, so the result is dropped rather
        // than drawn over it.
        if (mImageHolder.getTaskId().equals(mTaskId)) {
            this.mImageHolder.getImageView().setImageDrawable(resource);
            // 更新layout的大小
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mSizeInfo.getWidth(),mSizeInfo.getHeight());
            this.mImageHolder.getLayout().setLayoutParams(params);
            // 更新布局
            this.mImageHolder.getParentView().invalidate();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (mImageHolder.getTaskId().equals(mTaskId)) {
            // Stays null and 0 by 0 until setFailedInfo has been called.
            this.mImageHolder.getImageView().setImageDrawable(chat_image_download_failed);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(chat_image_download_failed_width,chat_image_download_failed_height);
            this.mImageHolder.getLayout().setLayoutParams(params);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (mImageHolder.getTaskId().equals(mTaskId)) {
            // Stays null and 0 by 0 unless setLoadingInfo ran before the request began; Glide's
            // placeholder is not used.
            this.mImageHolder.getImageView().setImageDrawable(chat_image_downloading);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(chat_image_downloading_width,chat_image_downloading_height);
            this.mImageHolder.getLayout().setLayoutParams(params);
        }
    }

    /**
     * 设置加载状态图片
     * @param drawable
     * @param width
     * @param height
     */
    public void setLoadingInfo(Drawable drawable, int width, int height){
        this.chat_image_downloading = drawable;
        this.chat_image_downloading_width = width;
        this.chat_image_downloading_height = height;
    }

    /**
     * 设置失败状态图片
     * @param drawable
     * @param width
     * @param height
     */
    public void setFailedInfo(Drawable drawable, int width, int height){
        this.chat_image_download_failed = drawable;
        this.chat_image_download_failed_width = width;
        this.chat_image_download_failed_height = height;
    }

}
