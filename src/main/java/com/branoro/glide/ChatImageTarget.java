/*
 * Shows a chat image as the background of a text view. A loading drawable appears when the load
 * starts, the loaded drawable when it is ready, and a failure drawable on error. The view is held
 * weakly, so each callback does nothing once it has been collected. The display size is worked out
 * from the image path at construction and read back through getWidth and getHeight.
 */
package com.branoro.glide;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.model.ImageSizeInfo;
import com.branoro.utils.BitmapUtil;

import java.lang.ref.WeakReference;

/**
 * 用作回话界面的图片显示，此控件使用图片的背景图
 *
 */
public class ChatImageTarget extends SimpleTarget<Drawable> {

    /**
     * Weak so a pending load does not keep the view alive; get() returns null once the view is
     * gone.
     */
    private WeakReference<TextView>    mMessageView;
    private ImageSizeInfo mImageSizeInfo;

    /**
     * @param messageView view
     * @param iamgePath 图片地址
     */
    public ChatImageTarget(TextView messageView, String iamgePath) {
        mMessageView = new WeakReference<>(messageView);
        // Computed once here; getWidth and getHeight only read it back.
        mImageSizeInfo = BitmapUtil.calcImageSize(iamgePath);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        setBackground(mMessageView.get(), resource);
    }

    private void setBackground(TextView messageView, Drawable resource) {
        if (messageView != null && resource != null) {
            // View.setBackground exists from API 16; older versions need the deprecated
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                messageView.setBackground(resource);
            else
                messageView.setBackgroundDrawable(resource);
            // Clears the padding so the drawable fills the whole view.
            messageView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The errorDrawable Glide passes in is ignored in favour of the shared failure drawable.
        setBackground(mMessageView.get(), GlideUtil.getChatImageFailedDrawable());
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        setBackground(mMessageView.get(), GlideUtil.getChatImageLoadingDrawable());
    }

    public int getWidth(){
        return mImageSizeInfo.getWidth();
    }

    public int getHeight(){
        return mImageSizeInfo.getHeight();
    }
}
