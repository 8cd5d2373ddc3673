/*
 * Builds a Retrofit REST client for the SnRestClient interface on top of an OkHttp client that has
 * a 30-second read timeout, a Stetho network interceptor and an interceptor adding a JSON
 * Content-Type header. instance() hands out one lazily created shared object, while each getClient
 * call builds a new OkHttp client and Retrofit instance. The base URL is read from a string
 * resource named base_sn, looked up by name at runtime.
 */
package com.branoro.web.sncode;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.branoro.web.sncode.rest.SnRestClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@NBSInstrumented
public class SnCodeBean {

    private SnCodeBean() {
    }

    private static SnCodeBean snCodeBean;

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static SnCodeBean instance() {
        if (snCodeBean == null)
            snCodeBean = new SnCodeBean();
        return snCodeBean;
    }

    public SnRestClient getClient(Context context) {

        OkHttpClient.Builder okHttpClientBuilder =
                new OkHttpClient.Builder()
                        .readTimeout(30, TimeUnit.SECONDS)
                        .addNetworkInterceptor(new StethoInterceptor())
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Interceptor.Chain chain) throws IOException {
                                // Builds a copy of the incoming request with the header added and
                                // passes that copy down the chain.
                                Request request =
                                        chain.request()
                                                .newBuilder()
                                                .addHeader("Content-Type", "application/json")//header
                                                .build();
                                return chain.proceed(request);
                            }
                        });

        // Build the client through the network monitoring instrumentation
        okhttp3.OkHttpClient okHttpClient = !(okHttpClientBuilder instanceof okhttp3.OkHttpClient.Builder) ? okHttpClientBuilder.build() : NBSOkHttp3Instrumentation.builderInit(okHttpClientBuilder);

        // getIdentifier returns 0 when no string resource of that name exists in the app package,
        // and the code then falls back to an empty base URL.
        int idBase = context.getResources().getIdentifier("base_sn", "string", context.getPackageName());
        String baseSn = idBase != 0 ? context.getString(idBase) : "";

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseSn)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Returns a proxy whose methods can return RxJava 2 types and whose bodies are converted
        // with Gson.
        return retrofit.create(SnRestClient.class);
    }
}
