/*
 * Confirms or cancels a scan login. The uuid from the launching intent identifies the pending
 * login. Opening the screen sends a request with that uuid to obtain a token, and the two buttons
 * then send uuid and token to confirm or to cancel. onCreate builds the Retrofit client before the
 * first request, so initClient must run before qrcodeRequest. Every call runs on an IO thread and
 * reports back on the main thread, where it hides the loading indicator and may toast and finish.
 * The lifecycle overrides only wrap the superclass calls in NBS tracing.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.drarezo.http.result.Result;
import com.branoro.bean.ToastBean;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.connect.R;
import com.branoro.map.sdk.rest.interceptor.MamLanguageInterceptor;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.rest.MasScanLoginClient;
import com.branoro.rest.result.MasScanLoginResult;
import com.branoro.utils.BuildConfigHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Mas登录
 */
@NBSInstrumented
public class ScanLoginActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Read once from the intent extra "uuid" and sent with all three requests; it may be null if
     * the extra is missing.
     */
    private String uuid;
    /**
     * Stays null until qrcodeRequest succeeds, so a button pressed before then sends a null token
     * in the map.
     */
    private String token;

    /**
     * Created by initClient in onCreate; any request made before that would fail with a
     * NullPointerException.
     */
    private MasScanLoginClient masScanLoginClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind, because binding looks up the button ids in
        // the content view.
        setContentView(R.layout.activity_mas_scan_login);
        this.uuid = getIntent().getStringExtra("uuid");
        ButterKnife.bind(this);
        getCustomActionBar().setTitle(R.string.scan_login_title);
        // The client must exist before qrcodeRequest uses it, so these two calls must stay in this
        // order.
        initClient();
        qrcodeRequest();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @OnClick(R.id.btn_mas_scan_login)
    public void clickLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("token", token);
        showLoading();
        // The request runs on the IO scheduler and results come back on the main thread, so the
        // toast and finish calls below touch the UI safely.
        masScanLoginClient.qrcodeLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastBean.getInstance().showToast(R.string.scan_login_request_failed);
                    }
                })
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        hideLoading();
                        // Only a non-null successful result closes the screen. Otherwise the
                        // server's message is shown, or the generic failure text when result is
                        // null.
                        if (result != null && result.isSuccess()) {
                            ToastBean.getInstance().showToast(R.string.scan_login_grant_success);
                            finish();
                        } else {
                            ToastBean.getInstance().showToast(result != null ? result.getMsg() : getString(R.string.scan_login_request_failed));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Unlike login, cancel finishes the screen in every outcome: success, a failed result or a
     * thrown error.
     */
    @OnClick(R.id.btn_mas_scan_login_cancel)
    public void clickLoginCancel() {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("token", token);
        showLoading();
        masScanLoginClient.qrcodeCancel(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastBean.getInstance().showToast(R.string.scan_login_request_failed);
                        finish();
                    }
                })
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        hideLoading();
                        // The message is shown only on failure. A successful cancel closes the
                        // screen quietly.
                        if (result == null || !result.isSuccess()) {
                            ToastBean.getInstance().showToast(result != null ? result.getMsg() : getString(R.string.scan_login_request_failed));
                        }
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Runs once from onCreate. On success it stores the token that later login and cancel calls
     * need; on any failure it closes the screen, because a login cannot proceed without a token.
     */
    private void qrcodeRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        showLoading();
        masScanLoginClient.qrcodeRequest(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastBean.getInstance().showToast(R.string.scan_login_request_failed);
                        finish();
                    }
                })
                .subscribe(new Consumer<Result<MasScanLoginResult>>() {
                    @Override
                    public void accept(Result<MasScanLoginResult> result) throws Exception {
                        hideLoading();
                        if (result != null && result.isSuccess()) {
                            // For example, a successful result whose data carries token "t" makes
                            // the next clickLogin send {uuid, token=t}.
                            token = result.getData().getToken();

                        } else {
                            ToastBean.getInstance().showToast(result != null ? result.getMsg() : getString(R.string.scan_login_request_failed));
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void initClient() {
        masScanLoginClient = provideRetrofit().create(MasScanLoginClient.class);
    }


    /**
     * Builds a fresh OkHttp and Retrofit stack for this screen alone. The Gson converter parses
     * the response bodies, and the RxJava2 adapter makes the client methods return reactive
     * streams.
     */
    private Retrofit provideRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the full request and response, headers and bodies included.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The logging interceptor is added as an application interceptor. The other three are
        // network interceptors, which run on the actual network exchange.
        builder.addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(logging)
                .addNetworkInterceptor(new MamLanguageInterceptor());
        // builder is a non-null OkHttpClient.Builder, so the instanceof test holds and the client
        // comes from NBSOkHttp3Instrumentation.builderInit.
        OkHttpClient client = builder
                instanceof OkHttpClient.Builder ? NBSOkHttp3Instrumentation. builderInit( builder ) : builder.build();
        // The base URL comes from the build configuration key BASE_URL, not from a constant in
        // this class.
        String url = BuildConfigHelper.string("BASE_URL");
        return (new Retrofit.Builder()).client(client).baseUrl(url).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown( keyCode, event);
    }

    /**
     * The NBS begin and end calls bracket the superclass call so tracing measures it.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
