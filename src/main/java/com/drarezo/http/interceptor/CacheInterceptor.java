package com.drarezo.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor that lets GET answers be cached for as long as the request asks (its
 * Cache-Control), others stored but stale at once, so that an offline request (max-stale) can be
 * answered from the cache while online ones go to the server.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Only successful GET answers get cache headers; failures and other methods pass through
        // unchanged.
        if (!"GET".equals(chain.request().method()) || !response.isSuccessful()) {
            return response;
        }
        String asked = chain.request().header("Cache-Control");
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", asked != null ? asked : "public, max-age=0")
                .build();
    }
}
