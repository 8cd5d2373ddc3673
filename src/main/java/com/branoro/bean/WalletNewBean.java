/*
 * Builds signed requests for a wallet service and opens the resulting H5 pages in an in-app web
 * view. Each signed flow fills a TreeMap so keys come out in sorted order, joins the non-empty
 * pairs as "key=value&...", hashes that string with MD5Util.getWalletMd5, and sends the hash to
 * the MAP endpoint, which answers with an RSA sign. The sign is then used either to ask the WALLET
 * endpoint for a token or to hand a signed parameter string to a web page. openWallet chooses
 * between an unsigned new flow and the signed old flow by whether a new wallet API address is
 * configured, and EventBus events start the lucky-money and open-wallet flows on the shared
 * instance.
 */
package com.branoro.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.Wrap;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.event.WalletPayLuckyMoneyEvent;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.DeviceUtil;
import com.branoro.commonui.util.MD5Util;
import com.branoro.commonui.util.WebHelper;
import com.branoro.events.WalletEvent;
import com.branoro.luckymoney.event.LmJumpEvent;
import com.branoro.rest.WalletNewClient;
import com.branoro.type.PayChannelType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ChatUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide singleton. The first getInstance call fixes the Context and subscribes the instance
 * to the default EventBus, so both onEvent handlers only fire after that call.
 */
@NBSInstrumented
public class WalletNewBean {
    private static final String TAG = WalletNewBean.class.getSimpleName();
    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static WalletNewBean walletNewBean;
    /**
     * Context from the first creation; contexts passed to later getInstance calls are ignored. It
     * is used to resolve resources and to start web pages.
     */
    private Context context;
    /**
     * Null until setPayChannel runs. newOpenWallet and the lucky-money handler set it to LM once a
     * wallet page is about to open.
     */
    private PayChannelType mPayChannel;

    /**
     * Forces creation early. Without it, events posted before the first getInstance call would
     * have no subscriber here.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Registering in the constructor ties the EventBus subscription to the single instance's
     * creation.
     */
    private WalletNewBean(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Resolves a string resource by its name at runtime. It returns null when the name has no
     * resource (id 0) or when the lookup throws.
     */
    private String getString(String name) {
        try {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * Returns the shared instance. The context argument only matters on the first call.
     */
    public static WalletNewBean getInstance(Context context) {
        if (walletNewBean == null) {
            walletNewBean = new WalletNewBean(context);
        }
        return walletNewBean;
    }

    /**
     * Builds a new client for each Retrofit instance, with a 30 second read timeout and two
     * network interceptors.
     */
    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Rebuilds every outgoing request with a JSON Content-Type header at the
                        // network level. addHeader appends a value, so a request that already has
                        // this header will carry both values.
                        Request originalRequest = chain.request();
                        Request.Builder builder = originalRequest.newBuilder();
                        builder.addHeader("Content-Type", "application/json");
                        Request newRequest = builder.build();
                        return chain.proceed(newRequest);
                    }
                });
        // builder is always an OkHttpClient.Builder, so this always returns the result of
        // NBSOkHttp3Instrumentation.builderInit.
        return (!(builder instanceof OkHttpClient.Builder) ? builder.build() : NBSOkHttp3Instrumentation.builderInit(builder));
    }

    /**
     * MAP selects the signing server from Wrap.getWalletWss(), and WALLET selects the token server
     * from Wrap.getWalletApi(). With lenient Gson and no call adapter, the interface methods
     * return Call objects, which callers here run with blocking execute().
     */
    public WalletNewClient getOldClient(RequestMode mode) {
        String url = null;
        switch (mode) {
            case MAP:
                url = Wrap.getWalletWss();
                break;
            case WALLET:
                url = Wrap.getWalletApi();
                break;
        }
        return new Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build()
                .create(WalletNewClient.class);
    }

    /**
     * Uses strict Gson plus the RxJava2 adapter, so req returns a reactive type that newOpenWallet
     * subscribes to.
     */
    public WalletNewClient getNewClient(String baseUrl) {
        return new Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletNewClient.class);
    }

    /**
     * 根据美信钱包配置打开钱包
     *
     * @param callback 钱包打开结果回调
     */
    public void openWallet(final OpenCallback callback) {
        // A non-empty new API address selects the unsigned new flow. A null or empty address falls
        // back to the signed old flow.
        if (!TextUtils.isEmpty(Wrap.getWalletNewApi())) {
            newOpenWallet(callback);
        } else {
            oldOpenWallet(callback);
        }
    }

    /**
     * 打开老版钱包
     *
     * @param callback 结果回调
     */
    private void oldOpenWallet(final OpenCallback callback) {
        // Observable.empty completes at once on the appPool scheduler, so the terminate action
        // runs there and keeps the blocking calls in fetchTokenAndLogin off the caller's thread.
        // The finally block invokes the callback on that pool thread even when login fails.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                try {
                    fetchTokenAndLogin();
                } catch (Exception e) {
                    MLog.e(e);
                } finally {
                    if (callback != null) {
                        callback.onResult();
                    }
                }
            }
        }).subscribe();
    }

    /**
     * 通过美信服务器获取签名，然后获取token
     */
    private void fetchTokenAndLogin() {
        // Posted in the finally block whatever happens. A subscriber gets either h5WalletInfo set
        // or error set, and both stay unset only if the token step succeeds but no page info is
        // built.
        WalletEvent event = new WalletEvent();
        try {
            // 获取RSA数据
            String serialNumber = ChatUtil.getRandomSource();
            // A 14-digit local timestamp. It is reused in the second request so both requests
            // carry the same time.
            String currentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            Map<String, String> params = new HashMap<>();
            // TreeMap iterates keys alphabetically, which fixes the order of the signed string,
            // for example charset=UTF-8&imei=...&ip=...&login_name=....
            TreeMap<String, String> map = prepareBaseParams("wallet_auth_token");
            map.put("req_seq_number", serialNumber);
            map.put("token_time", currentTime);

            // 构建签名参数
            StringBuilder builder = new StringBuilder();
            // Pairs with null or empty values are left out of both the signed string and params,
            // so the token request carries exactly the fields that were signed.
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.append(key).append("=").append(value).append("&");
                    params.put(key, value);
                }
            }
            // 去除最后一个"&"
            builder.deleteCharAt(builder.length() - 1);
            String md5 = MD5Util.getWalletMd5(builder.substring(0, builder.length()));
            // The MD5 hash goes to the MAP server, and the msg field of its reply is used as the
            // RSA sign.
            retrofit2.Response<WalletNewClient.RSAResult> response = getOldClient(RequestMode.MAP).getRSAData(md5).execute();

            if (response != null && response.isSuccessful() && response.body() != null) {
                WalletNewClient.RSAResult rsaResult = response.body();
                if (!TextUtils.isEmpty(rsaResult.getMsg())) {
                    map.put("sign", rsaResult.getMsg());
                    params.put("sign", rsaResult.getMsg());

                    // The token request sends the signed fields plus sign to the WALLET server.
                    retrofit2.Response<WalletNewClient.TokenResult> tokenResponse = getOldClient(RequestMode.WALLET).getToken(params).execute();
                    if (tokenResponse != null && tokenResponse.isSuccessful() && tokenResponse.body() != null) {
                        WalletNewClient.TokenResult tokenResult = tokenResponse.body();
                        if (!TextUtils.isEmpty(tokenResult.getToken())) {
                            // A fresh parameter set for the auth page reuses the same serial
                            // number and time as the token request, adds the token, and is signed
                            // again by a second RSA round trip inside buildGetUrlParams.
                            TreeMap<String, String> params2 = prepareBaseParams("wallet_auth_req");
                            params2.put("req_seq_number", serialNumber);
                            params2.put("token_time", currentTime);
                            params2.put("token", tokenResult.getToken());
                            params2.put("language", "ZH");

                            H5WalletInfo h5WalletInfo = new H5WalletInfo();
                            h5WalletInfo.setMethod("post");

                            String content = buildGetUrlParams(params2, RequestMode.MAP, true);
                            h5WalletInfo.setUrl(DeveloperBean.getWalletHost() + "auth/req.htm");
                            h5WalletInfo.setParams(content);
                            event.h5WalletInfo = h5WalletInfo;
                        } else {
                            // Formats the server's code and message, for example "[code]message",
                            // as the error text.
                            event.error = String.format("[%s]%s", tokenResult.getResult_code(), tokenResult.getResult_msg());
                        }
                    } else {
                        event.error = "连接钱包服务器失败";
                    }
                } else {
                    event.error = "获取RSA签名失败";
                }
            } else {
                event.error = "获取钱包签名失败";
            }
        } catch (Exception e) {
            e.printStackTrace();
            event.error = "连接钱包服务器失败";
        } finally {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Builds "key=value&..." from the non-empty pairs without encoding the values, then appends
     * only the sign URL-encoded. For example, "a=1&b=2" becomes "a=1&b=2&sign=<encoded sign>".
     * When fetchRSA is true the sign comes from the server selected by mode. If that request is
     * unsuccessful, the content is returned with no sign and the map is unchanged. When fetchRSA
     * is false, the MD5 hash itself is used as the sign.
     */
    private String buildGetUrlParams(TreeMap<String, String> map, RequestMode mode, boolean fetchRSA) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                builder.append(key).append("=").append(value).append("&");
            }
        }
        // 去除最后一个"&"
        builder.deleteCharAt(builder.length() - 1);
        String content = builder.substring(0, builder.length());
        String md5Sign = MD5Util.getWalletMd5(content);
        MLog.d(TAG, String.format("md5:%s", md5Sign));

        if (fetchRSA) {
            retrofit2.Response<WalletNewClient.RSAResult> response = getOldClient(mode).getRSAData(md5Sign).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                WalletNewClient.RSAResult rsaResult = response.body();
                map.put("sign", rsaResult.getMsg());
                content += "&sign=" + URLEncoder.encode(rsaResult.getMsg(), "UTF-8");
            }
        } else {
            content += "&sign=" + URLEncoder.encode(md5Sign, "UTF-8");
        }
        return content;
    }

    /**
     * Base fields for the old flow. req_seq_number and token_time are not included, so callers
     * must add them before signing. Device values that come back empty are later skipped by the
     * signing loops.
     */
    public TreeMap<String, String> prepareBaseParams(String service) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("service", service);
        map.put("version", "2.0.0.0");
        map.put("partner", Wrap.getWalletPartner());
        map.put("charset", "UTF-8");
        map.put("sign_type", "MD5_RSA_TW");
        map.put("ip", DeviceUtil.getLocalIpAddress());
        map.put("imei", DeviceUtil.getIMEI());
        map.put("mac", DeviceUtil.getMacAddres());
        map.put("login_name", getWalletUserId());
        return map;
    }

    /**
     * The wallet login name is the application's last user id.
     */
    public String getWalletUserId() {
        return CommonApplication.getAppContext().getLastUid();
    }

    /**
     * Card payment page on the wallet host.
     */
    public String getPayEcardUrl() {
        return DeveloperBean.getWalletHost() + "mxCard/mxCardPay.htm";
    }

    /**
     * The new flow sends four plain fields with no signature. The request runs on a new thread and
     * its result is delivered on the main thread, so the callback runs on the main thread here,
     * unlike the old flow. On success the page opens with the URL and param from the response. On
     * error the failure is logged, the callback runs, and a toast is shown.
     */
    private void newOpenWallet(final OpenCallback callback) {
        Map<String, String> request = new HashMap<>(4);
        request.put("uid", CommonApplication.getApp().getLastUid());
        request.put("ip", DeviceUtil.getLocalIpAddress());
        request.put("imei", DeviceUtil.getIMEI());
        request.put("mac", DeviceUtil.getMacAddres());

        getNewClient(Wrap.getWalletNewApi()).req(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WalletNewClient.ReqResult>() {
                    @Override
                    public void accept(WalletNewClient.ReqResult result) throws Exception {
                        //将该方式作为支付方式
                        setPayChannel(PayChannelType.LM);
                        H5WalletInfo h5WalletInfo = new H5WalletInfo();
                        h5WalletInfo.setMethod("post");
                        h5WalletInfo.setUrl(result.data.url);
                        h5WalletInfo.setParams(result.data.param);
                        WebHelper.intent(context).h5WalletInfo(h5WalletInfo).from(From.WEB_WALLET).start();
                        if (callback != null) {
                            callback.onResult();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                        if (callback != null) {
                            callback.onResult();
                        }
                        ToastBean.getInstance().showToast("连接钱包服务器失败");
                    }
                });
    }

    /**
     * Runs on the main thread but moves the work to a new thread, because doRedPacketPay makes
     * blocking network calls. A map holding exactly two keys, url and param, is treated as
     * ready-made page info and needs no network. Any other map goes through the signed red-packet
     * flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final WalletPayLuckyMoneyEvent event) {
        try {
            final TreeMap<String, String> params = event.getMap();
            Flowable.fromCallable(new Callable<H5WalletInfo>() {
                @Override
                public H5WalletInfo call() throws Exception {
                    H5WalletInfo h5WalletInfo = new H5WalletInfo();
                    if (params.size() == 2 && params.containsKey("url") && params.containsKey("param")) {
                        h5WalletInfo.setMethod("post");
                        h5WalletInfo.setUrl(params.get("url"));
                        h5WalletInfo.setParams(params.get("param"));
                    } else {
                        // doRedPacketPay returns null on failure. RxJava2 fromCallable turns a
                        // null result into a NullPointerException, so the error consumer also
                        // shows its toast after any toast doRedPacketPay has already shown.
                        h5WalletInfo = doRedPacketPay(event.getMap());
                    }
                    return h5WalletInfo;
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<H5WalletInfo>() {
                @Override
                public void accept(H5WalletInfo h5WalletInfo) throws Exception {
                    //将该方式作为支付方式
                    setPayChannel(PayChannelType.LM);
                    WebHelper.intent(context).h5WalletInfo(h5WalletInfo).from(From.WEB_WALLET).start();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MLog.e(throwable);
                    ToastBean.getInstance().showToast("H5WalletInfo参数异常，请联系开发人员");
                }
            });
        } catch (Exception e) {
            // Only errors thrown while building the subscription land here. Errors inside the
            // stream go to the error consumer.
            MLog.e(e.getCause());
        }
    }

    /**
     * Runs on an EventBus background thread and opens the wallet with no callback.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(LmJumpEvent event) {
        openWallet(null);
    }

    public PayChannelType getPayChannel() {
        return mPayChannel;
    }

    /**
     * Only changes the stored channel. Reads through getPayChannel see the last value set.
     */
    public void setPayChannel(PayChannelType type) {
        mPayChannel = type;
    }

    /**
     * Selects the base URL in getOldClient.
     */
    public enum RequestMode {MAP, WALLET}

    /**
     * Called once when an open attempt finishes, whether it succeeded or failed. The calling
     * thread depends on the flow that ran.
     */
    public interface OpenCallback {
        void onResult();
    }

    /**
     * Runs the same sign-then-token sequence as the old flow, using the new base fields. It
     * returns the sent fields plus sign and token, so callers can reuse the generated
     * req_seq_number, token_time and session_id. It returns null on any unsuccessful step. Only
     * IOException is caught, so other runtime errors propagate.
     */
    private Map<String, String> getNewWalletToken() {
        Map<String, String> map = new HashMap<>();
        try {
            TreeMap<String, String> map1 = prepareNewBaseTokenParams("mxCard_auth_token");
            StringBuilder builder = new StringBuilder();
            for (String key : map1.keySet()) {
                String value = map1.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.append(key).append("=").append(value).append("&");
                    map.put(key, value);
                }
            }
            // 去除最后一个"&"
            builder.deleteCharAt(builder.length() - 1);
            String md5 = MD5Util.getWalletMd5(builder.substring(0, builder.length()));
            retrofit2.Response<WalletNewClient.RSAResult> response = getOldClient(RequestMode.MAP).getRSAData(md5).execute();

            if (response != null && response.isSuccessful() && response.body() != null) {
                WalletNewClient.RSAResult rsaResult = response.body();
                if (!TextUtils.isEmpty(rsaResult.getMsg())) {
                    map1.put("sign", rsaResult.getMsg());
                    map.put("sign", rsaResult.getMsg());

                    retrofit2.Response<WalletNewClient.TokenResult> tokenResponse = getOldClient(RequestMode.WALLET).getNewWalletToken(map).execute();

                    if (tokenResponse != null && tokenResponse.isSuccessful() && tokenResponse.body() != null) {
                        WalletNewClient.TokenResult tokenResult = tokenResponse.body();
                        if (!TextUtils.isEmpty(tokenResult.getToken())) {
                            map.put("token", tokenResult.getToken());
                            return map;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The token is fetched before personId and amount are checked, so a network round trip happens
     * even when those inputs are invalid. amount must be positive and is sent as its decimal
     * string, for example 100L becomes "100".
     */
    public void doWalletCharge(String personId, Long amount) {
        Map<String, String> map = getNewWalletToken();
        if (map == null || map.isEmpty() || map.size() < 0) {
            ToastBean.getInstance().showToast("获取钱包Token失败");
            return;
        }
        if (TextUtils.isEmpty(personId)) {
            ToastBean.getInstance().showToast("员工号为空");
            return;
        }
        if (amount == null || amount <= 0) {
            ToastBean.getInstance().showToast("充值金额异常");
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            // Fresh base params generate new serial, time and session values. The lines that
            // follow overwrite them with the values from the token request, so the charge request
            // matches the issued token.
            TreeMap<String, String> params2 = prepareNewBaseTokenParams("wallet_h5_mxCard");
            params2.put("token", map.get("token"));
            params2.put("req_seq_number", map.get("req_seq_number"));
            params2.put("token_time", map.get("token_time"));
            params2.put("session_id", map.get("session_id"));
            params2.put("personId", personId);
            params2.put("amount", amount.toString());

            // Signs the unencoded non-empty pairs in key order, following the same canonical form
            // used for the token.
            StringBuilder content = new StringBuilder();
            for (String key : params2.keySet()) {
                String value = params2.get(key);
                if (!TextUtils.isEmpty(value)) {
                    content.append(key).append("=").append(value).append("&");
                    params.put(key, value);
                }
            }
            // 去除最后一个"&"
            content.deleteCharAt(content.length() - 1);
            String md5Sign = MD5Util.getWalletMd5(content.substring(0, content.length()));
            retrofit2.Response<WalletNewClient.RSAResult> response = getOldClient(RequestMode.MAP).getRSAData(md5Sign).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                WalletNewClient.RSAResult rsaResult = response.body();
                if (!TextUtils.isEmpty(rsaResult.getMsg())) {
                    params2.put("sign", rsaResult.getMsg());
                    params.put("sign", rsaResult.getMsg());

                    H5WalletInfo h5WalletInfo = new H5WalletInfo();
                    h5WalletInfo.setMethod("post");
                    // The page receives the URL-encoded "key=value&..." string including the RSA
                    // sign.
                    String h5Params = buildH5StringParams(params2);
                    h5WalletInfo.setUrl(DeveloperBean.getWalletHost() + "mxCard/charge.htm");
                    h5WalletInfo.setParams(h5Params);
                    WebHelper.intent(context).h5WalletInfo(h5WalletInfo).from(From.WEB_WALLET).start();
                } else {
                    ToastBean.getInstance().showToast("获取RSA签名失败");
                }
            } else {
                ToastBean.getInstance().showToast("获取钱包签名失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as getNewWalletToken but for the red-packet service and token endpoint. It returns null
     * on failure.
     */
    private Map<String, String> getNewRedPacketToken() {
        Map<String, String> map = new HashMap<>();
        try {
            TreeMap<String, String> map1 = prepareNewBaseTokenParams("redPacket_auth_token");
            StringBuilder builder = new StringBuilder();
            for (String key : map1.keySet()) {
                String value = map1.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.append(key).append("=").append(value).append("&");
                    map.put(key, value);
                }
            }
            // 去除最后一个"&"
            builder.deleteCharAt(builder.length() - 1);
            String md5 = MD5Util.getWalletMd5(builder.substring(0, builder.length()));
            retrofit2.Response<WalletNewClient.RSAResult> response = getOldClient(RequestMode.MAP).getRSAData(md5).execute();

            if (response != null && response.isSuccessful() && response.body() != null) {
                WalletNewClient.RSAResult rsaResult = response.body();
                if (!TextUtils.isEmpty(rsaResult.getMsg())) {
                    map1.put("sign", rsaResult.getMsg());
                    map.put("sign", rsaResult.getMsg());

                    retrofit2.Response<WalletNewClient.TokenResult> tokenResponse = getOldClient(RequestMode.WALLET).getNewRedPacketToken(map).execute();

                    if (tokenResponse != null && tokenResponse.isSuccessful() && tokenResponse.body() != null) {
                        WalletNewClient.TokenResult tokenResult = tokenResponse.body();
                        if (!TextUtils.isEmpty(tokenResult.getToken())) {
                            map.put("token", tokenResult.getToken());
                            return map;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The caller's map must be non-empty. packId, type, message, amount and timeoutSec are copied
     * from it, and missing keys become null values that both the signing loop and
     * buildH5StringParams skip. It returns page info for the red-packet password page, or null
     * after showing a toast.
     */
    public H5WalletInfo doRedPacketPay(TreeMap<String, String> map) {
        if (map == null || map.isEmpty() || map.size() < 0) {
            ToastBean.getInstance().showToast("红包信息不能为空");
            return null;
        }
        Map<String, String> map2 = getNewRedPacketToken();
        if (map2 == null || map2.isEmpty() || map2.size() < 0) {
            ToastBean.getInstance().showToast("获取钱包Token失败");
            return null;
        }
        try {
            Map<String, String> params = new HashMap<>();
            // As in doWalletCharge, the generated serial, time and session values are replaced
            // with those from the token request.
            TreeMap<String, String> params2 = prepareNewBaseTokenParams("wallet_h5_redPacket");
            params2.put("token", map2.get("token"));
            params2.put("req_seq_number", map2.get("req_seq_number"));
            params2.put("token_time", map2.get("token_time"));
            params2.put("session_id", map2.get("session_id"));
            params2.put("login_name", getWalletUserId());
            params2.put("packId", map.get("packId"));
            params2.put("subject", "测试，暂时固定");
            params2.put("type", map.get("type"));
            params2.put("message", map.get("message"));
            params2.put("amount", map.get("amount"));
            params2.put("timeoutSec", map.get("timeoutSec"));

            StringBuilder content = new StringBuilder();
            for (String key : params2.keySet()) {
                String value = params2.get(key);
                if (!TextUtils.isEmpty(value)) {
                    content.append(key).append("=").append(value).append("&");
                    params.put(key, value);
                }
            }
            // 去除最后一个"&"
            content.deleteCharAt(content.length() - 1);
            String md5Sign = MD5Util.getWalletMd5(content.substring(0, content.length()));
            retrofit2.Response<WalletNewClient.RSAResult> response = getOldClient(RequestMode.MAP).getRSAData(md5Sign).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                WalletNewClient.RSAResult rsaResult = response.body();
                if (!TextUtils.isEmpty(rsaResult.getMsg())) {
                    params2.put("sign", rsaResult.getMsg());
                    params.put("sign", rsaResult.getMsg());

                    H5WalletInfo h5WalletInfo = new H5WalletInfo();
                    h5WalletInfo.setMethod("post");
                    String h5Params = buildH5StringParams(params2);
                    h5WalletInfo.setUrl(DeveloperBean.getWalletHost() + "h5/redPacket/payPwd.htm");
                    h5WalletInfo.setParams(h5Params);
                    return h5WalletInfo;
                } else {
                    ToastBean.getInstance().showToast("获取RSA签名失败");
                }
            } else {
                ToastBean.getInstance().showToast("获取签名失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the non-empty pairs in key order, with values encoded by Uri.encode and keys left raw.
     * For example, {a:"x y", b:""} gives "a=x%20y". The signature was computed over the unencoded
     * values, while the page receives this encoded form.
     */
    private String buildH5StringParams(TreeMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                builder.append(key).append("=").append(Uri.encode(value)).append("&");
            }
        }
        // 去除最后一个"&"
        builder.deleteCharAt(builder.length() - 1);
        return builder.substring(0, builder.length());
    }

    /**
     * Each call generates a new serial number, a 14-digit timestamp, and a session_id that is the
     * MD5 of the current milliseconds. Two calls therefore never share these values, which is why
     * callers copy them from the token map.
     */
    public TreeMap<String, String> prepareNewBaseTokenParams(String service) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("service", service);
        map.put("version", "2.0.0.0");
        map.put("req_seq_number", ChatUtil.getRandomSource());
        map.put("partner", Wrap.getWalletPartner());
        map.put("charset", "UTF-8");
        map.put("sign_type", "MD5_RSA_TW");
        map.put("login_name", getWalletUserId());
        map.put("token_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        map.put("ip", DeviceUtil.getLocalIpAddress());
        map.put("session_id", MD5Util.getWalletMd5(String.valueOf(System.currentTimeMillis())));
        map.put("mac", DeviceUtil.getMacAddres());
        map.put("imei", DeviceUtil.getIMEI());
        return map;
    }
}
