/*
 * RequestListener that shows the expired-file drawable when the first cause of a Glide failure is
 * IMMessageFetcher.FileExpireException, and leaves every other outcome to Glide.
 */
package com.branoro.glide;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.branoro.wrap.R;

public class IMMessageListener<T> implements RequestListener<T> {
    private ImageView targetView;

    public IMMessageListener(ImageView view) {
        this.targetView = view;
    }

    public static <T> IMMessageListener<T> newInstance(ImageView view) {
        return new IMMessageListener<T>(view);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        // Returning true tells Glide the failure is handled, so it does not set its own error
        // drawable on the target.
        if (isExpire(e)) {
            targetView.setImageResource(R.drawable.chat_image_load_ood);
            return true;
        }
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        // false lets Glide put the loaded resource into the target as usual.
        return false;
    }

    public boolean isExpire(@Nullable GlideException e) {
        // Only the first cause is checked, and a null or empty cause list counts as not expired.
        if (e == null || e.getCauses() == null || e.getCauses().isEmpty()) {
            return false;
        }

        return e.getCauses().get(0) instanceof IMMessageFetcher.FileExpireException;
    }
}
