package com.branoro.map.sdk.rest.interceptor;

import android.text.TextUtils;

import com.branoro.map.sdk.MapSDK;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the app key and the session's access token on each request to the app server; a value not
 * known yet (before the first login) is left out.
 */
public class MapRestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The original request is left unchanged; the headers go on a copy.
        Request.Builder builder = chain.request().newBuilder();
        if (!TextUtils.isEmpty(MapSDK.getBaseAppKey())) {
            builder.header("appKey", MapSDK.getBaseAppKey());
        }
        // Read on every request, so a token renewed by a fresh login is used at once.
        if (!TextUtils.isEmpty(MapSDK.getAccessToken())) {
            builder.header("accessToken", MapSDK.getAccessToken());
        }
        return chain.proceed(builder.build());
    }
}
