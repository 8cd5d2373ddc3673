/*
 * Keeps a single Retrofit TeamRestClient bound to the root URL passed on the first getInstance
 * call, built lazily the first time getRestClient is called.
 */
package com.branoro.bean;

import android.support.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.branoro.rest.TeamRestClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@NBSInstrumented
public class TeamBean {
    private static TeamBean INSTANCE;
    private TeamRestClient mTeamRestClient;
    private String  rootUrl;
    private TeamBean(){

    }

    private TeamBean(String rootUrl){
       this.rootUrl=rootUrl;
    }

    /**
     * The root URL counts only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public  static TeamBean getInstance(@NonNull String rootUrl){
        if(INSTANCE==null){
            INSTANCE= new TeamBean(rootUrl);
        }
        return INSTANCE;
    }


    /**
     * Builds a client with a 30-second read timeout, a Stetho network interceptor and Gson
     * conversion. Retrofit requires the root URL to end in "/", or this call throws.
     */
    public TeamRestClient getRestClient() {
        if (mTeamRestClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor());
            OkHttpClient okHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
            mTeamRestClient = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(rootUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(TeamRestClient.class);
        }
        return mTeamRestClient;
    }
}
