/*
 * Fetches a module's task count over HTTP and hands it back through a callback. getTaskCount looks
 * up the module's URL by identifier, prefixes a fixed base when that URL is relative, builds the
 * shared client if needed and enqueues the request. The reply is parsed with Gson into a
 * TaskCountResult, logged, and its count passed to the callback. Failures are logged and shown as
 * a toast. The client's interceptor adds an accessToken query parameter from MapSDK to each
 * request when a token is set.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.rest.result.TaskCountResult;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

@NBSInstrumented
public class TaskCountBean {
    /**
     * Shared across calls; initClient builds it once and every later request reuses it.
     */
    private static OkHttpClient okHttpClient;

    /**
     * count is called on OkHttp's dispatcher thread, not the main thread.
     */
    public interface CallBack {
        void count(String count);
    }

    private static void initClient(Context context) {
        if (okHttpClient == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addNetworkInterceptor(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The token is read for each request, so a token set after the client was
                    // built is still sent; an empty token adds no parameter.
                    if (!TextUtils.isEmpty(MapSDK.getAccessToken())) {
                        HttpUrl httpUrl = request.url().newBuilder().addQueryParameter("accessToken", MapSDK.getAccessToken()).build();
                        request = request.newBuilder().url(httpUrl).build();
                    }
                    return chain.proceed(request);
                }
            }).addNetworkInterceptor(new StethoInterceptor()).addInterceptor(httpLoggingInterceptor);
            okHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
        }
    }

    public static void getTaskCount(Context context,String identifier,final CallBack callBack) {
        // Any exception while building the request, such as a null module or URL, is printed, and
        // no request is made and no callback fires.
        try {
            String url = ModuleDao.getInstance(context).queryForIdentifier(
                    identifier).getTaskCountUrl();
            // The "http" test also matches "https". A relative value such as "count" becomes the
            // fixed base followed by "count".
            if(!url.startsWith("http")){
                url="https://tasks.example:4433/"+url;
            }
            initClient(context);
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MLog.e(e);
                    // ToastBean moves the toast to the main thread, so it can be called from this
                    // background callback.
                    ToastBean.getInstance().showToast(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {

                        String result = response.body().string();
                        Gson gson = new Gson();
                        TaskCountResult taskCountResult = gson.fromJson(result, TaskCountResult.class);
                        Gson printJson = new Gson();
                        // Re-serialises the parsed object only to log it.
                        String jsonFormat = printJson.toJson(taskCountResult);
                        MLog.i(jsonFormat);
                        // The callback fires only when data is present and a callback was given;
                        // otherwise the reply is dropped without notice.
                        if (taskCountResult.getData() != null && callBack != null) {
                            callBack.count(taskCountResult.getData().getCount());
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                        ToastBean.getInstance().showToast(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
