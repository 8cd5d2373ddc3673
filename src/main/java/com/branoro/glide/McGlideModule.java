/*
 * App-wide Glide setup. It doubles the calculated memory cache and bitmap pool sizes and uses a 1
 * GiB "ImageCacheDisk" disk cache, preferring external storage when an SD card exists. It also
 * replaces the loaders for GlideUrl and IMMessage models with OkHttpUrlLoader.Factory and
 * IMMessageLoader.Factory.
 */
package com.branoro.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.wrap.R;

import java.io.InputStream;

@GlideModule
public class McGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        MemorySizeCalculator mCalculator = new MemorySizeCalculator.Builder(context).build();
        // Both sizes are twice the values MemorySizeCalculator works out for this device.
        int customMemoryCacheSize = mCalculator.getMemoryCacheSize() * 2;
        int customBitmapPoolSize = mCalculator.getBitmapPoolSize() * 2;
        MLog.d("McGlideModule#applyOptions customMemoryCacheSize=" + customMemoryCacheSize + " customBitmapPoolSize=" + customBitmapPoolSize);
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        if (FileUtil.isExistSDCard()) {
            // 1024 * 1024 * 1024 is 1,073,741,824 bytes, 1 GiB, which still fits in an int.
            builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, "ImageCacheDisk", 1024 * 1024 * 1024));
        } else {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "ImageCacheDisk", 1024 * 1024 * 1024));
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Glide keeps its request under this id instead of the plain view tag, which leaves setTag
        // free for the OrganizationUser that GlideUtil stores.
        ViewTarget.setTagId(R.id.glide_tag);
        // replace drops any loaders already registered for these model and data pairs, so only the
        // given factories serve them.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
        registry.replace(IMMessage.class, InputStream.class, new IMMessageLoader.Factory(context));
    }
}
