/*
 * Gets a single-sign-on ticket (siamtgt) for the current user and stores it. updateIdmToken calls
 * the server at most once per two hours, counted in process memory. The request carries the
 * account, the decrypted stored password, the app key and an MD5 signature. A non-empty ticket
 * goes to the callback, and the whole response is saved as JSON under a config key. On any other
 * path the callback gets the last saved ticket through idmToken.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.commonui.CommonApplication;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.interceptor.MamLanguageInterceptor;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.rest.IdmRestClient;
import com.branoro.rest.result.IdmInfo;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@NBSInstrumented
public class IdmBean {
    /**
     * Config key under which the last successful response is stored as JSON.
     */
    private static final String IDM_KEY = "user_idm";
    private static final String SECRET = "YOUR_SIGN_SECRET";
    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
     */
    private static final long IDM_TOKEN_TIMEOUT = 2 * 60 * 60 * 1000;
    private static IdmBean idmBean;

    private IdmBean() {

    }

    public static IdmBean getInstance() {
        if (idmBean == null) {
            idmBean = new IdmBean();
        }
        return idmBean;
    }


    /**
     * Builds a new Retrofit on each call. It uses the app host plus "/muc-api/" as the base URL,
     * Gson conversion, RxJava2 call adaptation and three network interceptors.
     */
    public static Retrofit provideRetrofit(Context context) {

        OkHttpClient.Builder build = new OkHttpClient.Builder();
        build.addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new StethoInterceptor())
                .addNetworkInterceptor(new MamLanguageInterceptor());

        String baseUrl = CommonApplication.getAppContext
                ().getHost() + "/muc-api/";

        return new Retrofit.Builder()
                .client(NBSOkHttp3Instrumentation.builderInit(build))
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Kept only in memory, so the first call after start always goes to the server, since now − 0
     * exceeds the timeout. It is set only when a ticket arrives, so failures retry on the next
     * call.
     */
    private long idmUpdateTime = 0;

    public void updateIdmToken(final TgtCallBack callBack) {
        MLog.d("updateIdmToken");

        final long now = System.currentTimeMillis();
        // For example, if the last update was at t and the call comes at t + 5,400,000 ms, the
        // difference is below 7,200,000, so the saved ticket is returned without a request.
        if (now - idmUpdateTime >= IDM_TOKEN_TIMEOUT) {

            final Retrofit retrofit = provideRetrofit(CommonApplication.getAppContext());
            // The callback runs inside doOnNext on the io thread, not the caller's thread. The
            // final success consumer does nothing. A network or parse error goes to the error
            // consumer, which falls back to the saved ticket.
            retrofit.create(IdmRestClient.class).getIDMSingleSignOnInfo(packIdmParams())
                    .doOnNext(new Consumer<IdmInfo>() {
                        @Override
                        public void accept(IdmInfo idmInfo) throws Exception {
                            // A server-side failure still answers the callback, with the saved
                            // ticket.
                            if (!idmInfo.isSuccess()) {
                                MLog.d("updateIdmToken:请求失败");
                                if (callBack != null) callBack.onResult(idmToken());
                                return;
                            }
                            MLog.d("updateIdmToken:statusCode=" + idmInfo.getStatusCode());
                            if (!TextUtils.isEmpty(idmInfo.getSiamtgt())) {
                                MLog.d("updateIdmToken:返回新的新的tgt");
                                // Records the time taken before the request was sent, so the
                                // two-hour window starts from the request.
                                idmUpdateTime = now;

                                if (callBack != null) {
                                    callBack.onResult(idmInfo.getSiamtgt());
                                }
                                // The timestamp is set after the callback has run and is saved
                                // with the JSON.
                                idmInfo.setTimeStamp(System.currentTimeMillis());
                                ConfigBean.getInstance().config(IDM_KEY, NBSGsonInstrumentation.toJson(new Gson(), idmInfo));

                            } else {
                                MLog.d("updateIdmToken:没有返回新的tgt");
                                if (callBack != null) {
                                    callBack.onResult(idmToken());
                                }
                            }

                            // Status 3 is only logged; the callback has already been answered.
                            if (idmInfo.getStatusCode() == 3) {
                                MLog.d("updateIdmToken:IDM密码过期");
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<IdmInfo>() {
                        @Override
                        public void accept(IdmInfo idmInfo) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.d("updateIdmToken:请求异常");
                            if (callBack != null) callBack.onResult(idmToken());
                        }
                    });
        } else {
            MLog.d("updateIdmToken:没有超过2小时，使用缓存");
            if (callBack != null) callBack.onResult(idmToken());
        }
    }

    public interface TgtCallBack {
        void onResult(String tgt);
    }

    /**
     * A TreeMap keeps the keys sorted (account, appKey, password), which fixes the order sign
     * concatenates them in. The signature is computed before "sign" is added, so it is not part of
     * its own input.
     */
    private Map<String, String> packIdmParams() {
        String account = MapSDK.getUid();
        String appKey = MapSDK.getBaseAppKey();
        String password = ConfigBean.getInstance().get("user_password");
        password = AlgorithmUtil.MdCipher.decryptString(password);

        Map<String, String> params = new TreeMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("appKey", appKey);
        String sign = sign(params);
        params.put("sign", sign);
        return params;
    }

    /**
     * Returns "" when nothing is stored or the stored JSON cannot be parsed.
     */
    public static String idmToken() {
        IdmInfo info = IdmBean.lastIdmInfo();

        String siamtgt = "";
        if (null != info) {
            siamtgt = info.getSiamtgt();
        }
        return siamtgt;
    }

    /**
     * Parse failures are logged and give null, the same as having no stored value.
     */
    public static IdmInfo lastIdmInfo() {

        IdmInfo idmInfo = null;
        try {
            String cache = ConfigBean.getInstance().get(IDM_KEY);
            if (!TextUtils.isEmpty(cache)) {
                idmInfo = NBSGsonInstrumentation.fromJson(new Gson(), cache, IdmInfo.class);
            }

        } catch (Exception e) {
            MLog.e(e);
        }

        return idmInfo;
    }

    /**
     * Concatenates SECRET, each non-empty key and value in the map's order, and SECRET again, then
     * hashes with MD5. For example, account u1, appKey k and password p give SECRET +
     * "accountu1appKeykpasswordp" + SECRET. The server must rebuild the same string.
     */
    private String sign(Map<String, String> params) {

        StringBuilder st = new StringBuilder();
        st.append(SECRET);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                st.append(entry.getKey()).append(entry.getValue());
            }

        }
        st.append(SECRET);

        return AlgorithmUtil.MD5.toMD5(st.toString());

    }
}
