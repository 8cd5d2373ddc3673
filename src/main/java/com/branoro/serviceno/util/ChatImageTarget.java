/*
 * Glide target that shows a chat image as the background of a message TextView. It swaps in a
 * shared loading drawable when the load starts and a failure drawable when the load fails. The
 * constructor works out display dimensions from the file path and the view's size bounds, and
 * callers read them through getWidth and getHeight. The two status drawables live in a static map
 * of weak references keyed by negative type codes, and each call hands out a fresh copy built from
 * the cached one's constant state.
 */
package com.branoro.serviceno.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.serviceno.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ChatImageTarget extends SimpleTarget<Drawable> {
    public final static int DRAWABLE_IMAGE_FAILED = -3;
    public final static int DRAWABLE_IMAGE_LOADING = -2;
    /**
     * Shared by all instances. Weak values let an unused status drawable be collected, after which
     * getCacheDrawable loads it again and stores it anew.
     */
    private static final Map<Integer, WeakReference<Drawable>> mCacheTargetDrawable = new HashMap<Integer, WeakReference<Drawable>>();
    /**
     * Held weakly so a pending load does not keep a detached or destroyed view alive. Every
     * callback passes the possibly null referent to setBackground, which ignores a null view.
     */
    private WeakReference<TextView> mMessageView;
    private ImageSizeInfo mImageSizeInfo;
    private Context context;


    public ChatImageTarget(TextView messageView, String filePath) {
        mMessageView = new WeakReference<TextView>(messageView);
        this.context = messageView.getContext();
        // Both size bounds come from dimension resources and are rounded to whole pixels before
        // the image size is calculated.
        int maxWidth = Math.round(context.getResources().getDimension(R.dimen.chat_image_max_size));
        int minWidth = Math.round(context.getResources().getDimension(R.dimen.chat_image_min_size));
        mImageSizeInfo = BitmapUtil.calcImageSize(filePath,
                maxWidth, minWidth);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        setBackground(mMessageView.get(), resource);
    }

    /**
     * Does nothing when the view has been collected or there is no drawable. setBackground
     * replaced setBackgroundDrawable at API 16. Setting a background can apply the drawable's own
     * padding, as a nine-patch does, so padding is zeroed afterward to keep the image flush with
     * the view edges.
     */
    private void setBackground(TextView messageView, Drawable drawable) {
        if (messageView != null && drawable != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                messageView.setBackground(drawable);
            } else {
                messageView.setBackgroundDrawable(drawable);
            }
            messageView.setPadding(0, 0, 0, 0);
        }
    }


    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        setBackground(mMessageView.get(), getChatImageFailedDrawable());
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        setBackground(mMessageView.get(),
                getChatImageLoadingDrawable());
    }

    public int getWidth() {
        return mImageSizeInfo.getWidth();
    }

    public int getHeight() {
        return mImageSizeInfo.getHeight();
    }

    public Drawable getChatImageFailedDrawable() {
        return getCacheDrawable(R.drawable.chat_image_download_failed9, DRAWABLE_IMAGE_FAILED);
    }

    public Drawable getChatImageLoadingDrawable() {
        return getCacheDrawable(R.drawable.chat_image_downloading9, DRAWABLE_IMAGE_LOADING);
    }

    /**
     * Returns a new instance of the cached drawable for the type, loading resource id and caching it only when the
     * weak entry is empty or was cleared.
     */
    public Drawable getCacheDrawable(int id, int type) {
        Drawable drawable = getTargetDrawable(type);
        if (drawable == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getDrawable(id);
            } else {
                drawable = context.getResources().getDrawable(id);
            }
            updateTargetDrawable(type, drawable);
        }
        // A drawable made from the constant state shares the underlying image but has its own
        // bounds and state, so two views showing the loading image do not disturb each other.
        // Without a constant state, the cached instance itself is returned.
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable(context.getResources()) : drawable;
    }

    public static Drawable getTargetDrawable(Integer key) {
        WeakReference<Drawable> reference = mCacheTargetDrawable.get(key);
        return reference != null ? reference.get() : null;
    }

    public static void updateTargetDrawable(Integer key, Drawable drawable) {
        mCacheTargetDrawable.put(key, new WeakReference<Drawable>(drawable));
    }

}
