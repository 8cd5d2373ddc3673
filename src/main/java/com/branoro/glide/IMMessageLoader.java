/*
 * ModelLoader that lets Glide load IMMessage models as InputStreams. Each request gets a new
 * IMMessageFetcher, keyed by that fetcher's id. McGlideModule registers the Factory below.
 */
package com.branoro.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.branoro.im.sdk.model.IMMessage;

import java.io.InputStream;

public class IMMessageLoader implements ModelLoader<IMMessage, InputStream> {
    private Context mContext;

    public IMMessageLoader(Context context) {
        this.mContext = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull IMMessage message, int width, int height, @NonNull Options options) {
        IMMessageFetcher fetcher = new IMMessageFetcher(mContext, message);
        // The key is the message's serial task id, so loads of the same task share cache entries;
        // a message without one gets a time-based key each time.
        return new LoadData<>(new ObjectKey(fetcher.getId()), fetcher);
    }

    @Override
    public boolean handles(@NonNull IMMessage message) {
        // Accepts every IMMessage.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<IMMessage, InputStream> {
        private Context mContext;

        public Factory(Context context) {
            // Holds the application context, so the factory, which the Glide registry keeps, does
            // not keep an Activity alive.
            this.mContext = context.getApplicationContext();
        }

        @NonNull
        @Override
        public ModelLoader<IMMessage, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new IMMessageLoader(mContext);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
