/*
 * Glide ModelLoader that turns an OrganizationUser into an avatar InputStream via
 * OrganizationUserDataFetcher. The constructor is private, so loaders come only from the nested
 * Factory.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.branoro.model.OrganizationUser;

import java.io.InputStream;

public class OrganizationUserLoader implements ModelLoader<OrganizationUser, InputStream> {
    private final Context mContext;

    private OrganizationUserLoader(Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull OrganizationUser model, int width, int height, @NonNull Options options) {
        // Keys by photo URL when one is set, otherwise by unique key; a user whose photo changes
        // from URL a to URL b gets a new cache entry and a fresh download, while a user without a
        // photo stays cached under its unique key.
        ObjectKey key = new ObjectKey(TextUtils.isEmpty(model.getPhoto()) ? model.getUniqueKey() : model.getPhoto());
        // The fetcher gets the application context, which is what its IOrgContext check then
        // tests.
        return new LoadData<>(key, new OrganizationUserDataFetcher(mContext.getApplicationContext(), model));
    }

    @Override
    public boolean handles(@NonNull OrganizationUser model) {
        //完全控制加载过程,都可以加载数据
        return true;
    }

    public static class Factory implements ModelLoaderFactory<OrganizationUser, InputStream> {
        private Context mContext;

        public Factory(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<OrganizationUser, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OrganizationUserLoader(mContext);
        }

        @Override
        public void teardown() {

        }
    }
}
