/*
 * Adds a bearer Authorization header, from the store's current token, to each request through the
 * store's HTTP client.
 */
package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class TokenInterceptor implements Interceptor {

    private static final String AUTH_FLAG = "/token";
    private ExchangeStore mExchangeStore;

    public TokenInterceptor(ExchangeStore exchangeStore) {
        mExchangeStore = exchangeStore;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        String url = original.url().toString();
        // The match is a plain substring test, so any URL containing "/token", including the token
        // request itself, goes out without the header; a null or empty token also adds none.
        if (!url.contains(AUTH_FLAG) && !TextUtils.isEmpty(mExchangeStore.getToken())) {
            builder.addHeader("Authorization", "Bearer " + mExchangeStore.getToken());
        }
        Request request = builder.build();
        return chain.proceed(request);
    }
}
