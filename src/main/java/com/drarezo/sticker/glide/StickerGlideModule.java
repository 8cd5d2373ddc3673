/*
 * Registers a Glide loader that turns any StickerImageRender into an InputStream. Loader picks the
 * route: a Sticker whose path starts with "http" goes to Glide's GlideUrl loader, another Sticker
 * is read by Fetcher as a local file, and anything else has its value drawn as text into a PNG by
 * Fetcher. Cache keys differ by route: "sticker:" plus path, or "emoji:" plus value and width.
 */
package com.drarezo.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.LibraryGlideModule;
import com.bumptech.glide.signature.ObjectKey;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerImageRender;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets Glide draw the sticker panel's items: a sticker from its picture (a downloaded file, or its
 * URL through the app's URL loader), an emoji as its character drawn into a picture.
 */
@GlideModule
public class StickerGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Appended, so loaders registered earlier for the same types are tried first.
        registry.append(StickerImageRender.class, InputStream.class, new Factory());
    }

    private static class Factory implements ModelLoaderFactory<StickerImageRender, InputStream> {
        @NonNull
        @Override
        public ModelLoader<StickerImageRender, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            // The GlideUrl loader comes from Glide's registry, so URL stickers use whatever
            // network loader is registered there.
            return new Loader(factory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }

    private static class Loader implements ModelLoader<StickerImageRender, InputStream> {
        private final ModelLoader<GlideUrl, InputStream> urlLoader;

        Loader(ModelLoader<GlideUrl, InputStream> urlLoader) {
            this.urlLoader = urlLoader;
        }

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull StickerImageRender model, int width, int height, @NonNull Options options) {
            if (model instanceof Sticker) {
                String path = ((Sticker) model).getBigPicUrl();
                if (path != null && path.startsWith("http")) {
                    return urlLoader.buildLoadData(new GlideUrl(path), width, height, options);
                }
                // A non-HTTP path is read as a local file; a null path also lands here, and its
                // failure in Fetcher is reported as a load failure.
                return new LoadData<>(new ObjectKey("sticker:" + path), new Fetcher(model));
            }
            // The requested width is part of the key, so each width gets its own cache entry.
            return new LoadData<>(new ObjectKey("emoji:" + model.value() + ":" + width), new Fetcher(model));
        }

        @Override
        public boolean handles(@NonNull StickerImageRender model) {
            // Every model is accepted; buildLoadData decides the route.
            return true;
        }
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final StickerImageRender model;
        /**
         * Set only for the file stream so cleanup can close it; the drawn picture's byte stream
         * needs no closing.
         */
        private InputStream stream;

        Fetcher(StickerImageRender model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                if (model instanceof Sticker) {
                    stream = new FileInputStream(new File(((Sticker) model).getBigPicUrl()));
                    callback.onDataReady(stream);
                } else {
                    callback.onDataReady(draw(model.value()));
                }
            } catch (Exception e) {
                // Any failure, such as a missing file, goes to onLoadFailed instead of being
                // thrown.
                callback.onLoadFailed(e);
            }
        }

        private InputStream draw(String text) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(96);
            Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            // Text size 96 on a 128-pixel square: x centers the measured width, and the baseline
            // at 100 leaves 28 pixels below for descenders.
            new Canvas(bitmap).drawText(text, (128 - paint.measureText(text)) / 2, 100, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * There is nothing to stop, because loadData finishes its work before it returns.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Local because the file and drawing routes touch no network; URL stickers go through
            // the URL loader instead.
            return DataSource.LOCAL;
        }
    }
}
