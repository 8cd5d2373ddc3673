/*
 * Finishes Glide's path for users loaded as data by wrapping the OrganizationUser unchanged in a
 * SimpleResource, ignoring the requested size. Like OrgUserObjLoader, it accepts every source.
 */
package com.branoro.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.branoro.model.OrganizationUser;

import java.io.IOException;

public class OrgUserResourceDecoder implements ResourceDecoder<OrganizationUser, OrganizationUser> {

    @Override
    public boolean handles(@NonNull OrganizationUser source, @NonNull Options options) throws IOException {
        //完全控制加载过程,都可以加载数据
        return true;
    }

    @Nullable
    @Override
    public Resource<OrganizationUser> decode(@NonNull OrganizationUser source, int width, int height, @NonNull Options options) throws IOException {
        // No decoding or transformation happens; width, height and options are not used.
        return new SimpleResource<>(source);
    }
}
