/*
 * Decides what the launch screen shows and where the app goes next. On creation it binds the views
 * and resets font scaling. afterViews then picks a cached splash ad from the "ad_pref"
 * preferences, trying the current ad window first and then the next one, and preferring an H5
 * bundle over an image. A shown ad starts a per-second countdown whose end, the skip label, or a
 * return from the ad's web page calls goTo; with no ad, goTo runs at once. goTo routes to the
 * guide page, a permission prompt, the login screen or the main screen from stored config, and
 * most routes finish this activity.
 */
package com.branoro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.signature.ObjectKey;
import com.drarezo.util.McPreferences;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DiffBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.SystemBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.type.MainFromType;
import com.branoro.utils.AppUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class SplashActivity extends AppCompatActivity {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.splash_connect)
    TextView splash_connect;

    @BindView(R.id.skip_tips)
    TextView skipTips;

    @BindView(R.id.splash_copy_right)
    TextView splash_copy_right;

    @BindView(R.id.splash_logo)
    AppCompatImageView splash_logo;

    @BindView(R.id.splash_info)
    RelativeLayout splash_info;

    private SharedPreferences mSharedPreferences;

    /**
     * Request code for the ad's WebActivity; onActivityResult matches it and resumes navigation
     * with goTo whatever the result code.
     */
    public static final int ACTIVITY_REQUEST_WEBACTIVITY = 101;
    private Disposable disposable;
    private WebView wb_ad;
    @BindView(R.id.ad_layout)
    public FrameLayout ad_layout;

    @BindView(R.id.ad_iv)
    public ImageView ad_iv;

    /**
     * Click target of the shown ad, read from "current_ad_link" or "next_ad_link"; it stays null
     * when no cached ad file exists.
     */
    private String link = null;
    /**
     * Media types that select a refreshAd branch: 0 skips the ad, 1 shows a cached image, 2 loads
     * a cached HTML bundle.
     */
    public static final int SPLASH_MEDIA_TYPE_IMAGE = 1;
    public static final int SPLASH_MEDIA_TYPE_DEFAULT = 0;
    public static final int SPLASH_MEDIA_TYPE_H5 = 2;

    /**
     * Shared by the image view and, through its touch listener, the ad WebView; a click does
     * nothing while link is null or empty.
     */
    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if(!TextUtils.isEmpty(link))
                showAdLayout("广告",link);
            NBSActionInstrumentation.onClickEventExit();
        }
    };
    /**
     * Starts from the access flag in afterViews, but refreshAd forces it to true for image and H5
     * ads, so the skip label shows whenever an ad is shown.
     */
    public boolean showCountdown = false;
    /**
     * Countdown length in seconds; afterViews overwrites it with the stored stay duration for the
     * chosen ad window.
     */
    public int stayDuration = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // When the launcher starts this activity in a task that already has activities, it
        // finishes at once so the existing task comes to the front instead of restarting the flow.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            // Closes the create trace before the early return, matching the call at the normal end
            // of onCreate.
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // Runs before setContentView so the layout is inflated with the reset configuration.
        keepFontSize();
        setContentView(R.layout.mc_activity_splash);
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy; onEvent exists so the class has the @Subscribe
        // method EventBus requires at registration.
        EventBus.getDefault().register(this);
        splash_logo.setBackgroundResource(DiffBean.getInstance().getSplashLogo());
        splash_connect.setText(DiffBean.getInstance().getSplashName());
        splash_copy_right.setText(getString(R.string.splash_copyright));
        // When the full-screen ad flag is set, the info block is hidden so the ad covers the whole
        // screen.
        splash_info.setVisibility(getResources().getBoolean(R.bool.access_splash_ad_full)?View.GONE:View.VISIBLE);
        if (stayDuration < 0) stayDuration = 0;
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Replaces the resources' configuration with a default one, so font scale returns to 1.0 and
     * the user's system text size does not enlarge the splash layout.
     */
    private void keepFontSize() {
        Resources res = getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
    }

    private void afterViews() {
        //版本更新后需要清除Cookie
        if (ConfigBean.getInstance().getInt("sys_version_code")<URL.APP_BUILD
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            CookieManager.getInstance().removeAllCookies(
                    new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            MLog.i("removeAllCookies : " + value);
                        }
                    }
            );
        }
        // Later forced to true by refreshAd whenever an ad is shown.
        showCountdown = UserAppAccessBean.getInstance().getLocalAccessBool(R.bool.access_show_count_down);

        skipTips.setVisibility(View.GONE);
        ad_iv.setVisibility(View.GONE);
        ad_iv.setOnClickListener(adClickListener);
        mSharedPreferences = getSharedPreferences("ad_pref", Context.MODE_PRIVATE);
        // The defaults make a missing window always open: with no saved keys, Long.MIN_VALUE < now
        // < Long.MAX_VALUE holds, so this branch runs and, with no cache files, falls through to
        // the default case.
        long currentStartTime = mSharedPreferences.getLong("current_start_time", Long.MIN_VALUE);
        long currentExpiredTime = mSharedPreferences.getLong("current_expired_time", Long.MAX_VALUE);
        long nowTime = System.currentTimeMillis();
        if (currentStartTime < nowTime
                && nowTime < currentExpiredTime) {
            File imgCache = getCacheFile("current_splash_ad_pic_cache");
            File webCache = getCacheFile("current_splash_ad_h5_cache");
            // Clamped as in onCreate, since this read comes after that clamp.
            stayDuration = Math.max(0, mSharedPreferences.getInt("current_stay_duration", 3));
            if (webCache.exists()) {
                link = mSharedPreferences.getString("current_ad_link", null);
                refreshAd("file://" + webCache.getAbsolutePath() + "/index.html", SPLASH_MEDIA_TYPE_H5, webCache.lastModified());
            } else if (imgCache.exists()) {
                link = mSharedPreferences.getString("current_ad_link", null);
                refreshAd(imgCache.getAbsolutePath(), SPLASH_MEDIA_TYPE_IMAGE, imgCache.lastModified());
            } else {
                // The window is open but nothing is cached, so navigation proceeds with no ad and
                // no countdown.
                refreshAd(null, SPLASH_MEDIA_TYPE_DEFAULT, 0);
            }
        } else {
            // Reached only when the current window has not started or has already expired; the
            // same open-by-default rule applies to the next window's keys.
            long nextStartTime = mSharedPreferences.getLong("next_start_time", Long.MIN_VALUE);
            long nextExpiredTime = mSharedPreferences.getLong("next_expired_time", Long.MAX_VALUE);
            // Clamped to 0 or more, like the current window's value above.
            stayDuration = Math.max(0, mSharedPreferences.getInt("next_stay_duration", 3));
            if (nextStartTime < nowTime
                    && nowTime < nextExpiredTime) {
                File imgCache = getCacheFile("next_splash_ad_pic_cache");
                File webCache = getCacheFile("next_splash_ad_h5_cache");
                if (webCache.exists()) {
                    link = mSharedPreferences.getString("next_ad_link", null);
                    refreshAd("file://" + webCache.getAbsolutePath() + "/index.html", SPLASH_MEDIA_TYPE_H5, webCache.lastModified());
                } else if (imgCache.exists()) {
                    link = mSharedPreferences.getString("next_ad_link", null);
                    refreshAd(imgCache.getAbsolutePath(), SPLASH_MEDIA_TYPE_IMAGE, imgCache.lastModified());
                } else {
                    refreshAd(null, SPLASH_MEDIA_TYPE_DEFAULT, 0);
                }
            } else {
                refreshAd(null, SPLASH_MEDIA_TYPE_DEFAULT, 0);
            }
        }
        SystemBean.getInstance().clearCookie(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroying it and drops the reference, so it
        // is not destroyed twice.
        if (wb_ad != null) {
            ad_layout.removeView(wb_ad);
            wb_ad.removeAllViews();
            wb_ad.destroy();
            wb_ad = null;
        }

        // Stops a running countdown so its terminate action cannot call goTo after the activity is
        // gone.
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the image and H5 branches show ad_layout and start the countdown; the default branch
     * navigates at once.
     */
    private void refreshAd(String adPath, int type, long lastModified) {
        switch (type) {
            case SPLASH_MEDIA_TYPE_DEFAULT:
				loadDefaultImage();
                break;
            case SPLASH_MEDIA_TYPE_IMAGE:
                showCountdown = true;
                ad_iv.setVisibility(View.VISIBLE);
                loadImage(adPath, lastModified);
                ad_layout.setVisibility(View.VISIBLE);
                break;
            case SPLASH_MEDIA_TYPE_H5:
                showCountdown = true;
                ad_iv.setVisibility(View.VISIBLE);
                loadWeb(adPath);
                ad_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Creates the ad WebView in code and inserts it into ad_layout at child index 1, which needs
     * ad_layout to already hold at least one child.
     */
    private void initWebView() {
        wb_ad = new WebView(this);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        ad_layout.addView(wb_ad, 1, lp);
        wb_ad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Treats each touch-down as an ad click; returning false lets the WebView still
                // receive the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    adClickListener.onClick(v);
                }
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWeb(String adPath) {
        initWebView();
        // JavaScript is enabled for the cached H5 bundle before its page is loaded.
        wb_ad.getSettings().setJavaScriptEnabled(true);
        wb_ad.loadUrl(adPath);
        // The countdown starts right away, without waiting for the page to finish loading.
        countdown(stayDuration);
    }

    private void loadImage(String adPath, long lastModified) {
        // The cache key joins path and modification time, so a new ad written to the same file
        // path is decoded again instead of being served from Glide's cache.
        GlideApp.with(this).load(adPath).signature(new ObjectKey(adPath + String.valueOf(lastModified))).into(ad_iv);
        countdown(stayDuration);
    }

    /**
     * No default image is drawn; it goes straight to navigation.
     */
    private void loadDefaultImage() {
        goTo();
    }

    /**
     * The parameter shadows the field; callers pass stayDuration. The skip label's click calls
     * goTo directly and leaves the countdown running.
     */
    public void countdown(int stayDuration) {
        skipTips.setVisibility(showCountdown ? View.VISIBLE : View.GONE);
        skipTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                goTo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Example with 3: interval emits 0, 1, 2 at 0 s, 1 s and 2 s, the map turns them into 3,
        // 2, 1 for the label, and take completes right after the third item. With 0, take
        // completes at once, so goTo runs with no label update.
        disposable = Flowable.interval(0,1, TimeUnit.SECONDS).take(stayDuration).map(new Function<Long, Integer>() {
            @Override
            public Integer apply(Long aLong) throws Exception {
                return stayDuration-aLong.intValue();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (inSplashPage()) {
                            goTo();
                        }
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer aLong) throws Exception {
                        skipTips.setText(getString(R.string.mc_skip_tips_format,aLong));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });

    }


    /**
     * Requests storage, phone-state and both location permissions; goTo reads the emitted Boolean
     * as whether the request was granted.
     */
    private Observable<Boolean> getObservable() {
        String[] needPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

        return RxPermissionsUtils.getInstance(this).request(needPermissions);
    }

    /**
     * Called from the countdown end, the skip label, a return from WebActivity, or directly when
     * no ad is shown.
     */
    public void goTo() {
        // The guide page shows once per build: storing the build as sys_version_code makes this
        // test false on later launches.
        if(UserAppAccessBean.getInstance().getLocalAccessBool(R.bool.access_show_guide_page)
                && ConfigBean.getInstance().getInt("sys_version_code")<URL.APP_BUILD) {
            ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
            ConfigBean.getInstance().config("sys_after_install", true);
            GuidePageActivity.intent(this).from("splash").start();
            this.finish();
        } else {
            // Without both a stored last user id and a stored password, the user must log in.
            if (!canGotoMain()) {
                goToLogin();
            } else if (!AppUtil.hasPermission(getBaseContext())) {
                getObservable().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        MLog.e("SplashActivity# Permissions granted:%s", granted);
                        if (granted) {
                            String password = ConfigBean.getInstance().get("user_password");
                            password = AlgorithmUtil.MdCipher.decryptString(password);
                            if (null != password) {
                                doRestartAndGotoMainActivity();
                            } else {
                                goToLogin();
                            }
                        } else {
                            // On denial a dialog that cannot be cancelled leaves two ways out:
                            // open the app's system settings or exit, and both finish this
                            // activity.
                            McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(SplashActivity.this)
                                    .setTitle(com.branoro.wrap.R.string.mc_permissions_title)
                                    .setMessage(AppUtil.getPermissionsAskMsg())
                                    .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtil.startInstalledAppDetailsActivity(SplashActivity.this);
                                            finish();
                                        }
                                    })
                                    .setNegativeButton(com.branoro.wrap.R.string.exit, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create());
                            fragment.setCancelable(false);
                            fragment.show(getSupportFragmentManager());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
            } else {
                if (canAutoLogin()) {
                    // Missing key defaults to true, so auto-login into the main screen happens
                    // only when "isUpdateNew" was stored as false.
                    boolean isUpdateNew = McPreferences.Companion.getDefault().getBoolean("isUpdateNew", true);
                    if (isUpdateNew) {
                        goToLogin();
                    } else {
                        doRestartAndGotoMainActivity();
                    }
                } else {
                    goToLogin();
                }
            }
        }
    }

    /**
     * Auto-login is possible only when the stored password decrypts to a non-null value.
     */
    private boolean canAutoLogin() {
        String password = ConfigBean.getInstance().get("user_password");
        password = AlgorithmUtil.MdCipher.decryptString(password);
        return null != password;
    }

    private String getLastUserId() {
        return ConfigBean.getInstance().get("sys_last_login_uid");
    }

    /**
     * Face-lock users get the login-method chooser, others the plain login screen; either way this
     * activity finishes.
     */
    public void goToLogin() {
        if(SettingBean.getInstance().isLockFaceEnable()){
            startActivity(new Intent(this, LoginSelectActivity.class));
        }else{
            LoginActivity.intent(this).start();
        }
        this.finish();
    }

    /**
     * Restarts the session for the last saved user id, then opens MainActivity with CLEAR_TOP and
     * tags the launch as coming from the splash screen.
     */
    public void doRestartAndGotoMainActivity() {
        LoginBean.getInstance().doRestart(getLastUserId());      //登录

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", MainFromType.SPLASH);
        startActivity(intent);
        this.finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        MLog.d("event");
    }


    /**
     * The title argument is not put into the intent; only the URL is passed to WebActivity.
     */
    public void showAdLayout(String title, String url) {
        Intent intent = new Intent(SplashActivity.this, WebActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, ACTIVITY_REQUEST_WEBACTIVITY);
    }

    /**
     * Ad caches live under the app cache path; for H5 ads the file is a directory that holds
     * index.html.
     */
    public File getCacheFile(String fileName) {
        return new File(FileUtil.getCachePath(SplashActivity.this), fileName);
    }

    public boolean canGotoMain(){
        return !TextUtils.isEmpty(ConfigBean.getInstance().get("sys_last_login_uid"))
                && !TextUtils.isEmpty(ConfigBean.getInstance().get("user_password"));
    }

    /**
     * Compares the current activity's class name; any exception, such as no current activity,
     * counts as still being on the splash page so navigation goes on.
     */
    private boolean inSplashPage() {
        try {
            return ConnectApplication.getInstance().getCurrentActivity().getLocalClassName().contains("SplashActivity");
        }catch (Exception e){
            MLog.e(e);
            return true;
        }
    }

     @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ACTIVITY_REQUEST_WEBACTIVITY:
                 goTo();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        MLog.d("SplashActivity finish!");
    }

    /**
     * Returns this activity as a plain Activity.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * The remaining lifecycle and key overrides only wrap the super calls with the tracing agent's
     * begin and end hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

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
