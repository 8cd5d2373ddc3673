package com.branoro.rest;

import android.text.TextUtils;

import com.branoro.map.sdk.MapSDK;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the signed-in user (header "uid") on each request to the IM server's REST side.
 */
public class McUidInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // With no uid the header is left off rather than sent empty. header() replaces any uid the
        // request already carries.
        if (!TextUtils.isEmpty(MapSDK.getUid())) {
            builder.header("uid", MapSDK.getUid());
        }
        return chain.proceed(builder.build());
    }
}
