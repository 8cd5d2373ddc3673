/*
 * Turns a loaded map image into a location bubble. A sender-side or receiver-side nine-patch of
 * the given size is merged with the bitmap and the location's description text. The result is
 * wrapped in a resource tied to Glide's bitmap pool. The disk cache key folds in side, text and
 * size, so different messages do not share an entry.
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
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.utils.BitmapUtil;
import com.branoro.wrap.R;

import java.security.MessageDigest;

public class ChatLocationTransformation implements Transformation<Bitmap> {

	private BitmapPool      mBitmapPool;
	private Context          mContext;
	private IMMessage        mMessage;

	//地理位置显示的宽和高
	private int mLocationWidth;
	private int mLocationHeight;

	/**
	 * transform and getId read mContext and mMessage, which only this constructor sets; the
	 * pool-only constructor leaves them null.
	 */
	public ChatLocationTransformation(Context context, IMMessage message, int locationWidth, int locationHeight) {
		this(Glide.get(context).getBitmapPool());
		this.mContext = context;
		this.mMessage = message;
		this.mLocationWidth = locationWidth;
		this.mLocationHeight = locationHeight;
	}

	public ChatLocationTransformation(BitmapPool bitmapPool) {
		this.mBitmapPool = bitmapPool;
	}

	@NonNull
	@Override
	public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
		// The output takes mLocationWidth by mLocationHeight from the constructor; outWidth and
		// outHeight are not used.
		return BitmapResource
				.obtain(
						BitmapUtil.mergeLocationBitmap(
								BitmapUtil.getNinePatch(mContext,
										mMessage.isSender() ? R.drawable.ic_chat_right_bg : R.drawable.ic_chat_left_bg,
										mLocationWidth,
										mLocationHeight
								),
								resource.get(),
								mMessage.getElementLocation().desc,
								mLocationWidth,
								mLocationHeight
						),
                        mBitmapPool
				);
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// Key includes the sender side, location text and size, so each distinct bubble gets its
		// own cache entry.
		messageDigest.update(getId().getBytes());
	}

	private String getId() {
		return "ChatLocationTransformation(sender=" + mMessage.isSender()
				+ ", desc=" + mMessage.getElementLocation().desc
				+ ", width=" + mLocationWidth
				+ ", height=" + mLocationHeight + ")";
	}

}
