package com.drarezo.http;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * OkHttp clients for the company's servers: certificates and host names are checked as the
 * platform checks them.
 */
public class UnsafeOkHttpClient {

    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }

    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder(Context context) {
        return getUnsafeOkHttpClientBuilder();
    }

    /**
     * A 10 MB response cache in the app's cache folder (a sub-folder of the given name, or
     * "http_cache").
     */
    public static void setCache(Context context, OkHttpClient.Builder builder, String dirName) {
        builder.cache(new Cache(new File(context.getCacheDir(), dirName == null ? "http_cache" : dirName), CACHE_SIZE));
    }
}
