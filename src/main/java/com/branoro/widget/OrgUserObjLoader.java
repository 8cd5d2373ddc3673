/*
 * Plugs OrganizationUser models into Glide as their own data, so a request for a user yields the
 * refreshed user object from OrgUserObjDataFetcher, which OrgUserResourceDecoder then wraps as a
 * resource. The constructor is private, so loaders come only from the nested Factory.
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
import com.branoro.model.OrganizationUser;

public class OrgUserObjLoader implements ModelLoader<OrganizationUser, OrganizationUser> {
    private final Context mContext;

    private OrgUserObjLoader(Context context) {
        // Keeps the application context rather than the one passed in, so neither the loader nor
        // its fetchers hold an Activity context.
        mContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public LoadData<OrganizationUser> buildLoadData(@NonNull final OrganizationUser model, int width, int height, @NonNull Options options) {
        // The cache key is the unique key alone, so two models with the same key share one cache
        // entry even if their other fields differ.
        return new LoadData<>(new ObjectKey(model.getUniqueKey()), new OrgUserObjDataFetcher(mContext, model));
    }

    @Override
    public boolean handles(@NonNull OrganizationUser model) {
        // Every model is accepted; the fetcher decides per user whether a request is made.
        return true;
    }

    /**
     * Registered with Glide to build this loader; the stored context is converted to the
     * application context in the loader constructor.
     */
    public static class Factory implements ModelLoaderFactory<OrganizationUser, OrganizationUser> {
        private Context mContext;

        public Factory(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<OrganizationUser, OrganizationUser> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OrgUserObjLoader(mContext);
        }

        @Override
        public void teardown() {

        }
    }
}
