/*
 * ModelLoader that lets Glide load a MultiOrgUser as an InputStream, handing the work to
 * MultiOrgUserDataFetcher; its Factory is what OrgGlideModule registers.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.branoro.model.MultiOrgUser;

import java.io.InputStream;

public class MultiOrgUserLoader implements ModelLoader<MultiOrgUser, InputStream> {

    private final Context mContext;

    /**
     * Private, so instances come only from Factory.build.
     */
    private MultiOrgUserLoader(Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull MultiOrgUser userList, int width, int height, @NonNull Options options) {
        // The cache key is the list's string form, so two lists with equal toString share cached
        // results; the application context keeps the fetcher from holding an Activity.
        return new LoadData<>(new ObjectKey(userList.toString()),
                new MultiOrgUserDataFetcher(mContext.getApplicationContext(), userList));
    }

    @Override
    public boolean handles(@NonNull MultiOrgUser model) {
        // Accepts every MultiOrgUser model.
        return true;
    }

    /**
     * The default factory for {@link InputStream}s.
     */
    public static class Factory implements ModelLoaderFactory<MultiOrgUser, InputStream> {
        private Context mContext;

        public Factory(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<MultiOrgUser, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new MultiOrgUserLoader(mContext);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
