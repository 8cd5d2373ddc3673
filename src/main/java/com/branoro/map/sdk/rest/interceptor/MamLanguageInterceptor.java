/*
 * OkHttp interceptor that appends a lang header built from the SDK's current locale to every
 * request before passing it on.
 */
package com.branoro.map.sdk.rest.interceptor;

import com.branoro.map.sdk.MapSDK;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MamLanguageInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Locale locale = MapSDK.getLocale();
        // Joins the language and the lower-cased country, so Locale zh_CN gives "zh_cn" and a
        // locale without a country gives "zh_".
        String lang = String.format("%s_%s", locale.getLanguage(), locale.getCountry().toLowerCase());
        request = request.newBuilder().addHeader("lang",lang).build();
        return chain.proceed(request);
    }
}
