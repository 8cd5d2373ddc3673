/*
 * Glide library module that registers how organization user models load: a single user to a
 * stream, or to itself through a custom decoder and loader, and a user list to a stream.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;
import com.branoro.model.MultiOrgUser;
import com.branoro.model.OrganizationUser;

import java.io.InputStream;

@GlideModule
public class OrgGlideModule extends LibraryGlideModule {

    public static final String CACHE_DISK_NAME = "OrgHeadImageCacheDisk";

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace drops any loaders already registered for that model and data pair, while append
        // adds the decoder after existing ones.
        registry.replace(OrganizationUser.class, InputStream.class, new OrganizationUserLoader.Factory(context));
        registry.append(OrganizationUser.class, OrganizationUser.class, new OrgUserResourceDecoder());
        registry.replace(OrganizationUser.class, OrganizationUser.class, new OrgUserObjLoader.Factory(context));
        registry.replace(MultiOrgUser.class, InputStream.class, new MultiOrgUserLoader.Factory(context));
    }
}
