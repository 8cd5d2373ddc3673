package com.drarezo.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor that lets GET answers be cached for a minute whatever the server says, so
 * that an offline request (max-stale) can be answered from the cache.
 */
public class CacheInterceptor implements Interceptor {

    private static final int MAX_AGE_SECONDS = 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!"GET".equals(chain.request().method()) || !response.isSuccessful()) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + MAX_AGE_SECONDS)
                .build();
    }
}
