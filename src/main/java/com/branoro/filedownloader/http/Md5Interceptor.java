/*
 * OkHttp interceptor that records the Content-MD5 header returned for each URL and sends that
 * value back as a Request-MD5 header on the next request to the same URL. The hashes live in a
 * PersistentMD5Store held in a static field. The static get, remove and clear calls therefore
 * reach the store of the most recently built interceptor, and they do nothing before one exists.
 */
package com.branoro.filedownloader.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Md5Interceptor implements Interceptor {
    private static final String CONTENT_MD5 = "Content-MD5";
    private static final String REQUEST_MD5 = "Request-MD5";

    private static PersistentMD5Store store;

    /**
     * Each construction replaces the shared store with a new one loaded from preferences.
     */
    public Md5Interceptor(@NonNull Context applicationContext) {
        synchronized (Md5Interceptor.class) {
            store = new PersistentMD5Store(applicationContext);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url().toString();
        Response response;

        String previousMd5 = null;
        synchronized (Md5Interceptor.class) {
            if (store.contain(url)) previousMd5 = store.get(url);
        }
        if (previousMd5 != null) {
            Request newReq = chain.request().newBuilder()
                    .addHeader(REQUEST_MD5, previousMd5)
                    .build();
            response = chain.proceed(newReq);
        } else {
            response = chain.proceed(request);
        }

        // Only a non-empty Content-MD5 overwrites the stored value; a response without one leaves
        // the earlier hash in place.
        String md5 = response.headers().get(CONTENT_MD5);
        if (!TextUtils.isEmpty(md5)) {
            synchronized (Md5Interceptor.class) {
                store.add(url, md5);
            }
        }
        return response;
    }

    @Nullable
    public static synchronized String get(@NonNull String url) {
        if (store != null) return store.get(url);
        return null;
    }

    public static synchronized void remove(@NonNull String url) {
        if (store != null) store.remove(url);
    }

    public static synchronized void clear() {
        if (store != null) store.removeAll();
    }
}
