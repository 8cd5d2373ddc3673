/*
 * Lazily created singleton for the lucky money screens. It holds the application context, a
 * Retrofit LMRestClient, a map from server result codes to messages, and helpers for building
 * forms and reading configuration. getInstance and the lazy getters are synchronized, so each is
 * built once. The context passed by the first caller decides which application context is kept.
 */
package com.branoro.luckymoney.bean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.connect.BuildConfig;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.event.LmJumpEvent;
import com.branoro.luckymoney.rest.LMRestClient;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide access to the lucky money server at BuildConfig.LM_URL.
 */
public class LMBean {
    /** The result codes of the server and the strings that say what they mean. */
    private static final int[][] STATUS_CODES = {
            {1, R.string.lm_status_1}, {10, R.string.lm_status_10}, {11, R.string.lm_status_11},
            {12, R.string.lm_status_12}, {13, R.string.lm_status_13}, {14, R.string.lm_status_14},
            {15, R.string.lm_status_15}, {16, R.string.lm_status_16}, {17, R.string.lm_status_17},
            {40001, R.string.lm_status_40001}, {40102, R.string.lm_status_40102}};
    @SuppressLint("StaticFieldLeak")
    private static LMBean instance;
    private final Context context;
    private LMRestClient restClient;
    private Map<Integer, String> statuscodeMap;

    private LMBean(Context context) {
        // Keeping the application context rather than the caller's lets the static instance
        // outlive any Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LMBean getInstance(Context context) {
        if (instance == null) {
            instance = new LMBean(context);
        }
        return instance;
    }

    public synchronized LMRestClient getRestClient() {
        if (restClient == null) {
            // Built once with a 30-second read timeout. The Gson converter parses replies and the
            // RxJava2 adapter turns each call into an Observable.
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();
            restClient = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(BuildConfig.LM_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(LMRestClient.class);
        }
        return restClient;
    }

    /** The request's fields that are set, by name, as the form of a call. */
    public TreeMap<String, String> createTreeMap(Object request) {
        // TreeMap keeps the form keys in sorted order.
        TreeMap<String, String> map = new TreeMap<>();
        // Gson leaves null fields out by default, so only set fields become entries; for example,
        // a = "x" with b = null yields {a=x}. A field holding a nested object makes getAsString
        // throw.
        JsonObject fields = new Gson().toJsonTree(request).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            map.put(field.getKey(), field.getValue().getAsString());
        }
        return map;
    }

    public synchronized Map<Integer, String> getStatuscodeMap() {
        if (statuscodeMap == null) {
            // Built once from STATUS_CODES using the kept context; for example, code 1 maps to the
            // text of lm_status_1.
            statuscodeMap = new HashMap<>();
            for (int[] status : STATUS_CODES) {
                statuscodeMap.put(status[0], context.getString(status[1]));
            }
        }
        return statuscodeMap;
    }

    /** Whether packets are paid, robbed and split through the redpack API. */
    public boolean useNewPay() {
        // Read from a boolean resource on each call, so the value follows whatever resource
        // configuration applies.
        return context.getResources().getBoolean(R.bool.lm_use_new_pay);
    }

    public void openWallet() {
        // Posts to the default EventBus; opening the wallet is left to whichever subscriber
        // handles LmJumpEvent.
        EventBus.getDefault().post(new LmJumpEvent());
    }
}
