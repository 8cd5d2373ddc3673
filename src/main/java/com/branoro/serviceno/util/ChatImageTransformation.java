/*
 * Glide bitmap transformation that caps a chat image's width and merges it with a sent or received
 * bubble nine-patch of the same size. Cache identity depends only on the send direction. The disk
 * key, equals and hashCode all combine the class name with isSend, so every image in the same
 * direction shares one transformation key. Only the two-argument constructor sets the context and
 * message that these methods read.
 */
package com.branoro.serviceno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServicePushInfo;

import java.security.MessageDigest;

public class ChatImageTransformation implements Transformation<Bitmap> {
    private BitmapPool mBitmapPool;
    private Context mContext;
    private ServicePushInfo mMessage;

    public ChatImageTransformation(Context context, ServicePushInfo message) {
        this(Glide.get(context).getBitmapPool());
        mContext = context;
        mMessage = message;

    }

    public ChatImageTransformation(BitmapPool pool) {
        mBitmapPool = pool;

    }


    /**
     * Writes the class id and bubble direction, so sent and received images get distinct cache keys.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ChatImageTransformation.class.getName() + mMessage.isSend()).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChatImageTransformation
                && ((ChatImageTransformation) o).mMessage.isSend() == mMessage.isSend();
    }

    @Override
    public int hashCode() {
        return (ChatImageTransformation.class.getName() + mMessage.isSend()).hashCode();
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        int width = resource.get().getWidth();
        int height = resource.get().getHeight();
        // The width limit is the display width less 75dp. On a 1080px display at density 3 this
        // gives 1080 - 225 = 855px, so a 1200x800 image becomes 855 wide and 855 / 1200 * 800 =
        // 570 high. Images narrower than the limit keep their size.
        int maxWidth = ScreenUtil.getDisplayWidth(mContext) - com.branoro.commonui.util.ScreenUtil.dip2px(mContext, 75.0F);
        if (maxWidth < width) {
            int newWidth = maxWidth;
            int newHeight = (int) (newWidth * 1.0 / width * height);
            width = newWidth;
            height = newHeight;
        }
        // The nine-patch is stretched to the final width and height so the bubble outline matches
        // the possibly scaled image. isSend picks the outgoing or incoming bubble.
        Bitmap result = mMessage.isSend() ?
                BitmapUtil.mergeBitmap(BitmapUtil.getNinePatch(mContext, R.drawable.sn_ic_mc_message_to, width, height), resource.get(), width, height) :
                BitmapUtil.mergeBitmap(BitmapUtil.getNinePatch(mContext, R.drawable.sn_ic_mc_message_from, width, height), resource.get(), width, height);
        MLog.i("after width,height = " + width + "," + height);
        // The merged bitmap is wrapped together with the pool so Glide can recycle it when the
        // resource is released.
        return BitmapResource.obtain(result, mBitmapPool);
    }
}
