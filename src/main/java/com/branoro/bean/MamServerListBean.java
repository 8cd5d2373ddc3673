/*
 * Builds and caches the Retrofit client used to fetch the default MAM server list. provideRetrofit
 * assembles an OkHttp client with MAM request and language interceptors, Stetho and full-body
 * logging, then binds Gson conversion and RxJava2 call adapters to a fixed base URL.
 * provideMamServerClient creates the MamServerClient proxy on its first call and returns the same
 * proxy from then on.
 */
package com.branoro.bean;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.map.sdk.rest.interceptor.MamLanguageInterceptor;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.rest.MamServerClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 说明：MAM获取默认server list 接口
 */
@NBSInstrumented
public class MamServerListBean {
    /**
     * Filled on the first provideMamServerClient call and reused afterwards.
     */
    private static MamServerClient mamServerClient;

    /**
     * Builds a new OkHttpClient and Retrofit on every call; only provideMamServerClient caches the
     * result.
     */
    public static Retrofit provideRetrofit(Context context) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies through the application interceptor.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(logging)
                .addNetworkInterceptor(new MamLanguageInterceptor());
        // builder is always an OkHttpClient.Builder, so the client is always built through
        // NBSOkHttp3Instrumentation.builderInit.
        OkHttpClient client = !(builder instanceof OkHttpClient.Builder)
                ? builder.build()
                : NBSOkHttp3Instrumentation.builderInit(builder);
        return new Retrofit.Builder().client(client).baseUrl("https://mam-server.example:4433//mam-api/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static MamServerClient provideMamServerClient(Context context) {
        if (mamServerClient == null) {
            // Only the first caller's context reaches provideRetrofit; later calls return the
            // cached proxy.
            mamServerClient = provideRetrofit(context).create(MamServerClient.class);
        }
        return mamServerClient;
    }

}
