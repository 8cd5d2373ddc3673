/*
 * Builds one Retrofit client for the news service and shares it app-wide: getInstance creates it
 * on the first call and returns the same instance afterwards, so every caller uses one OkHttp
 * client and one base url.
 */
package com.branoro.news.bean;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.news.R;
import com.branoro.news.rest.NewsRestClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the news REST client, made once against the news server's base url.
 */
public class NewsBean {

    private static NewsBean instance;
    private final NewsRestClient restClient;

    private NewsBean(Context context) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build();
        // Gson decodes the bodies, and the RxJava2 adapter lets NewsRestClient methods return
        // Observables; connects give up after 15 seconds.
        restClient = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.new_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NewsRestClient.class);
    }

    public static synchronized NewsBean getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, because the instance
            // outlives any Activity passed in.
            instance = new NewsBean(context.getApplicationContext());
        }
        return instance;
    }

    public NewsRestClient getRestClient() {
        return restClient;
    }
}
