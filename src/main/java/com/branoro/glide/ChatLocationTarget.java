/*
 * Shows a location message as an image view's background at a fixed 200 by 90 dp. While the map
 * image loads, and again if it fails, a default is shown. The default is a stock location picture
 * scaled to that size and merged into the sender-side or receiver-side bubble with the location's
 * description text. It is built on first need and kept in mDefault, so load start and failure
 * share one build. The fixed size is exposed so callers can size the map request to match.
 */
package com.branoro.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.utils.BitmapUtil;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;

@NBSInstrumented
public class ChatLocationTarget extends SimpleTarget<Drawable> {

	/**
	 * Weak so the load does not keep the view alive; getDefault skips the build once it is gone.
	 */
	private WeakReference<ImageView>  imageView;

	private IMMessage mMessage;

	/**
	 * This message's default, built once for its load start and failure.
	 */
	private Drawable mDefault;

	//地理位置显示的宽和高
	private int mLocationWidth;
	private int mLocationHeight;

	public ChatLocationTarget(ImageView imageView, IMMessage message) {
		this.imageView = new WeakReference<>(imageView);
		this.mMessage = message;
		// Read from the view now, while the reference is known to be set.
		Context context = imageView.getContext();
		//宽度固定
		mLocationWidth = ScreenUtil.getDipNum(context, 200);
		mLocationHeight = ScreenUtil.getDipNum(context, 90);
	}

	@Override
	public void onLoadStarted(@Nullable Drawable placeholder) {
		// Glide's placeholder is ignored; the bubble default is drawn instead.
		setBackground(imageView.get(), getDefault());
	}

	@Override
	public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
		setBackground(imageView.get(), resource);
	}

	@Override
	public void onLoadFailed(@Nullable Drawable errorDrawable) {
		// Same default as at load start, taken from mDefault rather than rebuilt.
		setBackground(imageView.get(), getDefault());
	}

	private Drawable getDefault() {
		// get() may return null once the view has been collected; nothing is built then.
		ImageView view = imageView.get();
		if (view == null) {
			return null;
		}
		Context context = view.getContext();
		// Kept for this target only, since the bubble side and location text are this message's.
		Drawable drawable = mDefault;
		if(drawable == null) {
		    final Resources res     = context.getResources();
			final Bitmap defaultMap =
                    NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.mc_ic_defalult_location);
			// Filter is false, so the stock picture is scaled without bilinear filtering to
			// exactly the bubble size.
			final Bitmap bitmap     = Bitmap.createScaledBitmap(defaultMap, mLocationWidth, mLocationHeight, false);
			final Bitmap chatBitmap = BitmapUtil.mergeLocationBitmap(
					BitmapUtil.getNinePatch(context,
							mMessage.isSender() ? R.drawable.ic_chat_right_bg : R.drawable.ic_chat_left_bg,
							mLocationWidth,
							mLocationHeight
					),
					bitmap,
					mMessage.getElementLocation().desc,
					mLocationWidth,
					mLocationHeight
			);
			// BitmapResource.obtain pairs the merged bitmap with the pool, and get() returns that
			// bitmap for the drawable.
			drawable      = new BitmapDrawable(res, BitmapResource.obtain(chatBitmap, Glide.get(context).getBitmapPool()).get());
			mDefault = drawable;
		}
		return drawable;
	}

	private void setBackground(ImageView imageView, Drawable resource) {
		// Skips a collected view and also the null that getDefault returns for one.
		if (imageView != null && resource != null) {
			// setBackground arrived in API 16; older versions use setBackgroundDrawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				imageView.setBackground(resource);
			else
				imageView.setBackgroundDrawable(resource);
			imageView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Fixed values set in the constructor, independent of the loaded image.
	 */
	public int getWidth() {
		return mLocationWidth;
	}

	public int getHeight() {
		return mLocationHeight;
	}


}
