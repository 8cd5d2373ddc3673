/*
 * OkHttp interceptor that adds the current user's access token as a header and, on GET requests,
 * appends appKey and uid query parameters before passing the request on.
 */
package com.branoro.im.sdk.newgroup.rest.interceptor;

import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GroupInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Skipped when the token is null or empty, as TextUtils.isEmpty treats both alike.
        if (!TextUtils.isEmpty(MIMClient.getIMUserInfo().getAccessToken())) {
            builder.addHeader("accessToken", MIMClient.getIMUserInfo().getAccessToken());
        }

        // Only GET URLs change; POST requests keep their own form fields.
        if(TextUtils.equals(request.method(),"GET")){
            HttpUrl newHttpUrl =request.url().newBuilder()
                    .addQueryParameter("appKey",MIMClient.getAppKey())
                    .addQueryParameter("uid",MIMClient.getUsername())
                    .build();
            builder.url(newHttpUrl);
        }
        return chain.proceed(builder.build());
    }
}
