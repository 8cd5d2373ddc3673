/*
 * Turns a loaded chat image into a speech-bubble bitmap. A nine-patch bubble, right-side for sent
 * messages and left-side for received ones, is stretched to the fixed width and height and merged
 * with the decoded bitmap. GIFs, detected from the file at path, pass through untouched. The
 * merged bitmap is wrapped in a resource tied to Glide's bitmap pool.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.branoro.common.sdk.util.MideaImageInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.utils.BitmapUtil;
import com.branoro.wrap.R;

import java.security.MessageDigest;

/**
 * 用于回话的图片显示Transformation
 */
public class ChatImageTransformation implements Transformation<Bitmap> {

    private BitmapPool      mBitmapPool;
    private Context          mContext;
    private IMMessage        mMessage;
    private int             mWidth;
    private int             mHeight;
    private String path;

    /**
     * Only this constructor sets the context, message, size and path that transform reads; the
     * pool-only constructor leaves them unset.
     */
    public ChatImageTransformation(Context context, IMMessage message, int width, int height, String path) {
        this(Glide.get(context).getBitmapPool());
        this.mContext = context;
        this.mMessage = message;
        this.mWidth = width;
        this.mHeight = height;
        this.path = path;
    }

    public ChatImageTransformation(BitmapPool bitmapPool) {
        this.mBitmapPool = bitmapPool;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        // The type comes from the file at path, not from the decoded resource.
        MideaImageInfo imageInfo = MideaImageInfo.getImageInfo(this.path);
        switch (imageInfo.type){
            // Returned as is, so the image is not merged into a bubble frame.
            case GIF: return resource;
            // The bubble is sized to mWidth by mHeight, not to outWidth and outHeight. The sender
            // flag is passed again so the image is merged for the same side as the bubble.
            default: return BitmapResource.obtain(
                    BitmapUtil.mergeBitmap(
                            BitmapUtil.getNinePatch(mContext,
                                    mMessage.isSender() ? R.drawable.ic_chat_right_bg : R.drawable.ic_chat_left_bg,
                                    mWidth,
                                    mHeight
                            ),
                            resource.get(),
                            mWidth,
                            mHeight,
                            mMessage.isSender()
                    ),
                    mBitmapPool
            );
        }

    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key includes sender side and size, so requests that differ in these get separate
        // disk cache entries.
        messageDigest.update(getId().getBytes());
    }

    private String getId() {
        // mMessage is null-checked here, so a pool-only instance still yields a key, with sender
        // reported as false.
        return "ChatImageTransformation(sender=" + (mMessage != null && mMessage.isSender())
                + ", width=" + mWidth + ", height=" + mHeight + ")";
    }

}
