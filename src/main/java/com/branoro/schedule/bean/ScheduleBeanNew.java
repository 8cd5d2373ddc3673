/*
 * Gives the process one entry point to the calendar server. getInstance keeps a single instance,
 * and getRestClient builds the Retrofit client on first use with a 30-second read timeout, Gson
 * conversion and RxJava 2 calls. The add and update helpers wrap a JSON string as a UTF-8 JSON
 * body and pass it to the matching client call. Nothing is sent until the returned Flowable is
 * subscribed.
 */
package com.branoro.schedule.bean;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.connect.BuildConfig;
import com.branoro.schedule.rest.ScheduleRestClient;
import com.branoro.schedule.rest.result.BaseResult;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide access to the calendar server at BuildConfig.MC_SCHEDULE_URL.
 */
public class ScheduleBeanNew {
    /**
     * The content type given to every request body built here.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ScheduleBeanNew instance;
    private ScheduleRestClient restClient;

    private ScheduleBeanNew() {
    }

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized ScheduleBeanNew getInstance() {
        if (instance == null) {
            instance = new ScheduleBeanNew();
        }
        return instance;
    }

    /**
     * Also synchronized, so the client is built once even when first calls come at the same time;
     * every later call returns that same client.
     */
    public synchronized ScheduleRestClient getRestClient() {
        if (restClient == null) {
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();
            restClient = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(BuildConfig.MC_SCHEDULE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(ScheduleRestClient.class);
        }
        return restClient;
    }

    /**
     * Adds an entry to uid's calendar; json is a SubmitRequest as JSON.
     */
    public Flowable<BaseResult> addUserCalendar(String uid, String json) {
        // The string is sent as it is; it is not checked here to be valid JSON.
        return getRestClient().addUserCalendar(uid, RequestBody.create(JSON, json));
    }

    /**
     * Replaces an entry with the SubmitRequest given as JSON.
     */
    public Flowable<BaseResult> updateUserCalendar(int ucalendarid, String json) {
        return getRestClient().updateUserCalendar(ucalendarid, RequestBody.create(JSON, json));
    }
}
