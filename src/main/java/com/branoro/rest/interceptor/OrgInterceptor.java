/*
 * Stamps each outgoing OkHttp request with the caller's identity taken from IOrgContext. It adds
 * accessToken and uid headers when those values are non-empty. For GET requests without a
 * non-empty "ignore" header, it also adds appKey and uid query parameters. Values are read from
 * the context on every call, so a new token or uid applies from the next request.
 */
package com.branoro.rest.interceptor;

import android.text.TextUtils;

import com.branoro.IOrgContext;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OrgInterceptor implements Interceptor {

    private IOrgContext mContext;

    public OrgInterceptor(IOrgContext context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is kept alongside this one.
        if (!TextUtils.isEmpty(mContext.getAccessToken())) {
            requestBuilder.addHeader("accessToken", mContext.getAccessToken());
        }
        if (!TextUtils.isEmpty(mContext.getUid())) {
            requestBuilder.addHeader("uid", mContext.getUid()).build();
        }
        if (TextUtils.equals(originalRequest.method(), "GET") && TextUtils.isEmpty(originalRequest.headers().get("ignore"))) {
            HttpUrl url = originalRequest.url().newBuilder().addQueryParameter("appKey", mContext.getBaseAppKey()).addQueryParameter("uid", mContext.getUid()).build();
            requestBuilder.url(url);
        }
        Request finalRequest = requestBuilder
                .build();
        return chain.proceed(finalRequest);
    }
}
