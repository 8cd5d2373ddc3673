/*
 * Hosts a Cordova web view inside a fragment and decides, from a url argument, whether to load a
 * plain web address directly or to look up, download and open a locally stored web module.
 * afterViews reads the "url" argument and calls initByUrl, which fills moduleInfo, either directly
 * or through a database query on a background thread. It then calls setUserVisibleHint(true),
 * which triggers loadModule while firstLoad is still true. EventBus events about module download
 * progress, changes and failures drive the loading text and the deferred load. Navigation inside
 * the page goes through MyWebViewClient, which handles special links, adds query parameters or
 * placeholders to some addresses and writes cookies after each loadUrl.
 */
package com.branoro.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.decorate.WebLinkHelper;
import com.drarezo.util.RxBus;
import com.branoro.activity.PdfDisplayActivity;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.LocaleHelper;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.URLParser;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.event.CordovaResumeEvent;
import com.branoro.event.RefreshFoundCountEvent;
import com.branoro.events.McLoginEvent;
import com.branoro.events.TitleBarEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.AfterGetWidgets;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.web.WebAidlManger;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Lifecycle overrides bracket the super calls with tracing-session calls; the firstLoad flag keeps
 * the module from loading more than once until a page has finished or resetLoad is called.
 */
@NBSInstrumented
public class FoundWebFragment extends MideaCordovaFragment {

    /**
     * Trace unit kept as a public field for the instrumentation annotation on this class.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Thin page-load progress bar driven by MyWebChromeClient.onProgressChanged.
     */
    @BindView(com.branoro.connect.R.id.progress_bar)
    ProgressBar progress_bar;

    @BindView(com.branoro.R.id.container)
    RelativeLayout container;
    @BindView(com.branoro.connect.R.id.mc_common_title_rl)
    public View mc_common_title_rl;

    private String url;

    /**
     * Loading area whose spinner and text are changed by handleLoadModule, finish and the module
     * progress events.
     */
    @BindView(com.branoro.wrap.R.id.loading_layout)
    View loadingLayout;

    @BindView(com.branoro.connect.R.id.loading_pb)
    MaterialProgressBar loadingPb;

    @BindView(com.branoro.connect.R.id.loading_tv)
    TextView loading_tv;

    /**
     * Written on a background thread inside initByUrl's map step and read on the main thread; null
     * means no module is resolved yet, and every load path checks it first.
     */
    private ModuleInfo moduleInfo;

    private boolean loadFailed = false;

    /**
     * Creates the fragment without arguments, so afterViews loads nothing until setArguments
     * supplies a "url" or initByUrl is called directly.
     */
    public static FoundWebFragment newInstance() {
        return new FoundWebFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.FoundWebFragment", container);
        // Views must be bound here, before onViewCreated runs afterViews, which adds the web view
        // to container.
        View v = inflater.inflate(com.branoro.connect.R.layout.fragment_found_web, container, false);
        ButterKnife.bind(this, v);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.FoundWebFragment");
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first because afterViews reads appView, which init creates.
        init();
        afterViews();
    }

    @Override
    protected void init() {
        // Times web view creation separately from the rest of the setup and logs both durations in
        // milliseconds.
        long makeWebViewStartTime = System.currentTimeMillis();
        appView = this.makeWebView();
        MLog.d("Cordova#makeWebView >>> time: %d", System.currentTimeMillis() - makeWebViewStartTime);
        long otherStartTime = System.currentTimeMillis();
        this.createViews();
        // Initialises the Cordova view only once, so a reused appView keeps its plugin state.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // Plugins are handed to the Cordova interface only after appView is initialised, because
        // the plugin manager comes from it.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        MLog.d("Cordova#init other >>> time: %d", System.currentTimeMillis() - otherStartTime);
    }

    /**
     * Same view as appView, cast to reach its engine and settings.
     */
    public SystemWebView webView;

    /**
     * True until a page finishes loading; while it is true, becoming visible or resuming with a
     * known moduleInfo starts loadModule.
     */
    private boolean firstLoad = true;

    public void afterViews() {
        webView = (SystemWebView) appView.getView();
        // Stays hidden until one of the load paths calls loadUrl and makes it visible, so a blank
        // page is not shown first.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new MyWebViewClient(webView.getParentEngine()));
        webView.setWebChromeClient(new MyWebChromeClient(webView.getParentEngine()));
        // -1 is MATCH_PARENT, so the web view fills the container in both directions.
        container.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
        WebSettings settings = webView.getSettings();
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());

        // The agent format from userAgentType gets the app version and language, and the result is
        // appended to the default user agent after a fixed marker.
        String userAgent = String.format(userAgentType.getAgent(), URL.APP_VERSION, LocaleHelper.getLanguage(getContext()));
        userAgent = settings.getUserAgentString() + String.format("/mideaConnect %s", userAgent);
        MLog.d("ModuleWebActivity#UserAgent : %s", userAgent);
        settings.setUserAgentString(userAgent);


        // Below SDK 19, image loading stays off until onPageFinished turns it on, so text renders
        // before images.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // On SDK 21 and later, http content is not loaded inside an https page.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // With no arguments nothing is loaded here; with an empty "url" a toast is shown and
        // moduleInfo stays null.
        Bundle argsBundle = getArguments();
        if (argsBundle != null) {
            url = argsBundle.getString("url");
            if (!TextUtils.isEmpty(url)) {
                initByUrl(url);
            } else {
                ToastBean.getInstance().showToast("url is null!");
            }
        }
    }


    /**
     * 根据外部Url打开插件
     *
     * @param url
     */
    public void initByUrl(final String url) {
        // Accepts three forms: an http address, the "mcwidgetidentifier:" prefix form, or a JSON
        // string. It ends by setting moduleInfo and calling setUserVisibleHint(true), directly or
        // after an asynchronous lookup.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        // An http address without a widget identifier is treated as a plain page: a ModuleInfo of
        // type 1 is built in memory and no database lookup happens.
        if (url.startsWith("http") && !url.contains("mc_widget_identifier")) {
            moduleInfo = new ModuleInfo();
            moduleInfo.setModType(1);
            moduleInfo.setForeignUrl(url);
            // Goes through setUserVisibleHint so the same firstLoad check decides whether
            // loadModule runs.
            setUserVisibleHint(true);
            return;
        }
        try {
            String identifier = null;
            if (url.startsWith("http")) {// http 开头的模块插件
                // For http addresses the identifier and extras come from the query parameters as
                // returned by PluginBean.getQueryParam.
                JSONObject obj = new JSONObject(PluginBean.getQueryParam(url).toString());
                identifier = obj.optString("mc_widget_identifier");
                h5ExtraStr = obj.optString("extras");
            } else if (url.startsWith("mcwidgetidentifier:")) { // => mcwidgetidentifier:${identifier}
                // For example "mcwidgetidentifier:abc" splits into two parts and yields "abc";
                // with more colons only the second part is taken.
                String[] paramArr = url.split(":");
                if (paramArr.length >= 2) {
                    identifier = paramArr[1];
                }
            } else {// json 字符串
                JSONObject obj = new JSONObject(url);
                identifier = obj.optString("mc_widget_identifier");
                h5ExtraStr = obj.optString("extras");
            }
            // Without an identifier the spinner stops and the reload prompt is shown instead of
            // loading anything.
            if (TextUtils.isEmpty(identifier)) {
                MLog.e(getString(com.branoro.connect.R.string.module_param_error));
                finish();
                return;
            }
            final String finalIdentifier = identifier;
            // The database lookup runs on the io scheduler, the result is handled on the main
            // thread, and the subscription ends when the fragment is destroyed.
            Observable.just(identifier).subscribeOn(Schedulers.io()).map(new Function<String, Boolean>() {
                @Override
                public Boolean apply(String s) throws Exception {
                    moduleInfo = ModuleDao.getInstance(CommonApplication.getApp()).queryForIdentifier(finalIdentifier);
                    return moduleInfo == null;
                }
            }).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean needLoadWidget) throws Exception {
                    // True means the module is not in the local database, so the widget list is
                    // fetched first and the lookup is repeated afterwards.
                    if (needLoadWidget) {
                        loading_tv.setText(com.branoro.connect.R.string.get_module_widgets);
                        ModuleBean.getInstance(CommonApplication.getApp()).getWidgets(new AfterGetWidgets() {
                            @Override
                            public void doAfter() {
                                try {
                                    // Queries again after the widget list is fetched; if the
                                    // result is still null, setUserVisibleHint does not start
                                    // loadModule.
                                    moduleInfo = ModuleDao.getInstance(CommonApplication.getApp()).queryForIdentifier(finalIdentifier);
                                    FoundWebFragment.this.setUserVisibleHint(true);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, false);
                    } else {
                        FoundWebFragment.this.setUserVisibleHint(true);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MLog.e(throwable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.FoundWebFragment");
        super.onResume();
        // Covers the case where moduleInfo was resolved before the fragment resumed; once a page
        // has finished, firstLoad is false and resuming loads nothing.
        if (firstLoad && moduleInfo != null) {
            setUserVisibleHint(true);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.FoundWebFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Loading starts only when all three conditions hold; a load has to complete in
        // onPageFinished before firstLoad blocks later calls.
        if (isVisibleToUser && firstLoad && moduleInfo != null) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        loadModule();
    }


    private void loadModule() {
        // Passes the extras parsed in initByUrl to PluginBean before the module page is loaded.
        if (!TextUtils.isEmpty(h5ExtraStr)) {
            PluginBean.getInstance(getActivity()).setExtrasStr(h5ExtraStr);
        }
        // Retries resolution from the stored url; an asynchronous lookup started here can complete
        // after the branch below has run.
        if (moduleInfo == null && !TextUtils.isEmpty(url)) {
            initByUrl(url);
        }

        if (moduleInfo == null) {
            ToastBean.getInstance().showToast(com.branoro.connect.R.string.module_not_exist);
        }
        // Hands the branch to the main-thread scheduler instead of running it inline.
        Flowable.just(0).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (moduleInfo.getModType() == ModuleInfo.MODTYPE_FOREIGN_URL) {// h5 直接加载
                            loadUrl(url);
                            webView.setVisibility(View.VISIBLE);
                        } else {// 插件类型
                            try {
                                // Loads only when checkModule accepts the module; otherwise
                                // nothing else happens here.
                                if (ModuleUIHelper.checkModule(getActivity(), moduleInfo, false)) {
                                    // A hidden module opens directly only when it is present
                                    // locally and not marked updatable. Otherwise update starts a
                                    // download, and the progress or change events below open it
                                    // later.
                                    if (moduleInfo.isHidden()) {
                                        if (!moduleInfo.isUpdatable() && ModuleBean.getInstance(CommonApplication.getApp()).isExits(moduleInfo)) {
                                            loadModuleWeb(moduleInfo);
                                        } else {
                                            ModuleBean.getInstance(CommonApplication.getApp()).update(moduleInfo);
                                        }
                                    } else {
                                        loadModuleWeb(moduleInfo);
                                    }
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void loadModuleWeb(final ModuleInfo moduleInfo) {
        // Runs on the UI thread because it can be reached from EventBus callbacks as well as from
        // loadModule.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A local module opens from its file path, a foreign-url module opens its stored
                // address, and any other type is handed to ModuleUIHelper.callForeignApp.
                if (moduleInfo.getModType() == ModuleInfo.MODTYPE_LOCAL) {//模块
                    loadModuleWebInit(moduleInfo.getIdentifier());
                } else if (moduleInfo.getModType() == ModuleInfo.MODTYPE_FOREIGN_URL) {
                    loadUrl(moduleInfo.getForeignUrl());
                    webView.setVisibility(View.VISIBLE);
                } else {
                    ModuleUIHelper.callForeignApp(getActivity(), moduleInfo);
                }
            }
        });
    }

    /**
     * With an empty identifier it shows the parameter-error toast. Otherwise it removes the retry
     * click handler, shows the spinner and sets the fetching text.
     */
    private void handleLoadModule(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            ToastBean.getInstance().showToast(com.branoro.connect.R.string.module_param_error);
            return;
        }
        loadingLayout.setOnClickListener(null);
        loadingPb.setVisibility(View.VISIBLE);
        loading_tv.setText(com.branoro.connect.R.string.get_module_widgets);
    }

    private void loadModuleWebInit(String identifier) {
        // Loads the module's file through the Cordova base loadUrl, so this path does not run
        // setTokenInCookies. If the module is missing locally, the reload prompt is shown.
        if (ModuleBean.getInstance(CommonApplication.getApp()).isExits(moduleInfo)) {
            try {
                super.loadUrl(URL.getSDFile(identifier));
                webView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                MLog.e(e);
            }
        } else {
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RefreshModuleChangeEvent event) {
        // Ignores events for other modules; when this module changes, the status text is hidden
        // and its local files are loaded.
        if (moduleInfo == null || event.getModule() == null) {
            return;
        }
        if (moduleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            loading_tv.setVisibility(View.GONE);
            loadModuleWebInit(moduleInfo.getIdentifier());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RefreshModuleProgressEvent event) {
        if (moduleInfo == null) {
            return;
        }
        // Progress events are matched by module id, so downloads of other modules do not change
        // this screen.
        if (!moduleInfo.getIdentifier().equals(event.getModuleId())) {
            return;
        }
        // State 3 opens the module, states 2 and 6 show fixed status strings, and every other
        // state shows the download percentage, for example "Downloading" followed by 40 and "%".
        if (event.getState() == 3) {
            loadModuleWeb(moduleInfo);
        } else if (event.getState() == 2) {
            loading_tv.setText(com.branoro.connect.R.string.app_installing);
            loading_tv.setVisibility(View.VISIBLE);
        } else if(event.getState() == 6) {
            loading_tv.setText(com.branoro.connect.R.string.waiting);
            loading_tv.setVisibility(View.VISIBLE);
        }else{
            loading_tv.setText(getString(com.branoro.wrap.R.string.downloading) + event.getProgress() + "%");
            loading_tv.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RefreshModuleFailEvent event) {
        if (moduleInfo == null) {
            return;
        }
        // A failure for this module stops the spinner and shows the reload prompt.
        if (moduleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            finish();
        }
    }

    /**
     * Does not close the fragment or activity: it only hides the spinner and shows the
     * reload-prompt text.
     */
    public void finish() {
        loadingPb.setVisibility(View.GONE);
        loading_tv.setText(com.branoro.connect.R.string.pdf_click_reload);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts fragment tracing before super.onCreate so the creation phase is measured.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(McLoginEvent event) {
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.FoundWebFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.FoundWebFragment");
    }

    private void finishWeb() {

    }

    private class MyWebViewClient extends SystemWebViewClient {

        public MyWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                firstLoad = false;
                // Turns image loading back on where afterViews turned it off below SDK 19.
                if (webView.getSettings() != null && !webView.getSettings().getLoadsImagesAutomatically()) webView.getSettings().setLoadsImagesAutomatically(true);
                RxBus.Companion.getDefault().post(new RefreshFoundCountEvent());
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.i("overrideUrlLoading:" + url);
            try {
                if (overrideUrlLoading(url)) {
                    return true;
                }
                // Cordova sees the rewritten address, so its own link handling works on the
                // version that has the parameters filled in.
                String filledUrl = fillInUrl(url);
                if (super.shouldOverrideUrlLoading(view, filledUrl)) {
                    return true;
                }
                // The view would load the url as given, so a filled-in url is loaded in its place.
                if (!TextUtils.equals(url, filledUrl)) {
                    view.loadUrl(filledUrl);
                    return true;
                }
                return false;
            } catch (RemoteException e) {
                e.printStackTrace();
                return true;
            }
        }
    }

    private class MyWebChromeClient extends SystemWebChromeClient {

        public MyWebChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            try {
                finishWeb();
                if (newProgress >= 100) {
                    progress_bar.setVisibility(View.GONE);
                } else {
                    progress_bar.setProgress(newProgress);
                    if (!progress_bar.isShown()) {
                        progress_bar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            RxPermissionsUtils.request(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            callback.invoke(origin, aBoolean, true);
                        }
                    });
        }

        /**
         * The empty body means the super implementation is not called, so page titles are not
         * passed on.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

    }

    /**
     * Returns null for null input. It rewrites query parameters and placeholders with values from
     * the remote application interface, choosing the set of values by host.
     */
    private String fillInUrl(String url) throws RemoteException {
        if (url == null) return url;
        String tmpUrl = url;
        // An address qualifies if isTrustedHost accepts its host or if it contains "articleDetail"
        // anywhere.
        boolean trustedHost = isTrustedHost(url) || url.contains("articleDetail");
        if (!trustedHost) {
            // Other hosts only get an existing "username" parameter replaced with the last user
            // id; token values are never added for them.
            if (url.contains("username")) {
                try {
                    URLParser parser = new URLParser(url);
                    parser.updateParams("username", WebAidlManger.getInterface().getIApplication().getLastUid());
                    url = parser.toStringWithOutEncode();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                URLParser parser = new URLParser(url);
                // Qualifying addresses get "token" and "username" set without encoding, replacing
                // existing values or adding them.
                parser.updateParamsWithOutEncode("token", WebAidlManger.getInterface().getIApplication().getAccessToken());
                parser.updateParamsWithOutEncode("username", WebAidlManger.getInterface().getIApplication().getLastUid());
                url = parser.toStringWithOutEncode();
            } catch (Exception e) {
                MLog.e(e);
                e.printStackTrace();
            }
        }
        // Placeholders are looked up in the original address but replaced in the possibly
        // rewritten one, so parameters added above do not create new matches.
        if (trustedHost && tmpUrl.contains("$username")) {
            url = url.replace("$username", WebAidlManger.getInterface().getIApplication().getLastUid());
        }
        if (trustedHost && tmpUrl.contains("$mam_token")) {
            url = url.replace("$mam_token", WebAidlManger.getInterface().getIApplication().getAccessToken());
        }
        // "$language" is replaced for any host; an empty language becomes "zh", so
        // "lang=$language" turns into "lang=zh".
        if (tmpUrl.contains("$language")) {
            try {
                String lanParam = WebAidlManger.getInterface().getIApplication().getLanguage();
                if (TextUtils.isEmpty(lanParam)) {
                    lanParam = "zh";
                }
                url = url.replace("$language", lanParam.toLowerCase());
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        return url;
    }

    /**
     * Accepts the exact domain, ignoring case, or any subdomain ending in a dot plus the domain. A
     * host that only ends in the same letters without the dot fails, and addresses without a host,
     * such as "tel:" links, return false.
     */
    private static boolean isTrustedHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase("branoro.com") || host.toLowerCase().endsWith(".branoro.com"));
    }

    /**
     * Returns true when the link was handled here and the web view must not load it. Only the
     * first matching rule runs, in this order, and any exception is logged and returns false.
     */
    private boolean overrideUrlLoading(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                String mimeType = WebLinkHelper.INSTANCE.getMimeTypeByUrl(url);
                if (url.toLowerCase().contains("mc_exit")) {
                    getActivity().finish();
                    return true;
                } else if (url.toLowerCase().contains("mc_open_file")) {
                    String param = "mc_open_file";
                    // The file id is everything after the marker plus one separator character, so
                    // "…mc_open_file=42" gives "42".
                    String fileId = url.substring(url.indexOf(param) + param.length() + 1);
                    WebAidlManger.getInterface().getIAttachment().downloadFile1(fileId);
                    return true;
                } else if (url.toLowerCase().contains("mc_widget_identifier")) {
                    String param = WebAidlManger.getInterface().getIPlugin().getUrlExtras(url);
                    JSONObject obj = new JSONObject(param);
                    String identifier = obj.optString("mc_widget_identifier");
                    WebHelper.intent(getActivity()).identifier(identifier).from(From.MAIN).start();
                    return true;
                } else if (url.toLowerCase().contains("com/map/mam/apps/download")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                } else if (url.contains("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.toLowerCase().startsWith("mcwidgetidentifier:")) {
                    String identifier = null;
                    String[] paramArr = url.split(":");
                    if (paramArr.length >= 2) {
                        identifier = paramArr[1];
                    }
                    if (TextUtils.isEmpty(identifier)) {
                        return false;
                    } else {
                        WebHelper.intent(getActivity()).identifier(identifier).from(From.MAIN).start();
                        return true;
                    }
                } else if (TextUtils.equals(mimeType, "application/pdf")) {
                    ArrayList<String> urlList = new ArrayList<>();
                    urlList.add(url);
                    Intent intent = new Intent(getActivity(), PdfDisplayActivity.class);
                    intent.putExtra("pdfs", urlList);
                    startActivityForResult(intent, 1024);
                    return true;
                }
            }
        } catch (Exception ex) {
            MLog.e(ex);
        }
        return false;
    }

    /**
     * 控制标题栏显示
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TitleBarEvent event) {
        // Sticky, so the last posted title-bar state applies as soon as this fragment registers.
        if (event.show) {
            mc_common_title_rl.setVisibility(View.VISIBLE);
        } else {
            mc_common_title_rl.setVisibility(View.GONE);
        }
    }

    /**
     * 将token等写入当前域名的cookie
     */
    private void setTokenInCookies() {
        // Cookies are scoped from the url field set in initByUrl, not from the address passed to
        // loadUrl. Each failing step is caught on its own, so a missing idm token or cookie list
        // does not stop the other cookies.
        try {
            //同步cookie
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            //请求接口域名
            String urlHost = new java.net.URL(url).getHost();
            if (urlHost != null && urlHost.contains(".")) {
                // The domain runs from the first dot, so host a.b.c gives ".b.c" and sibling
                // subdomains share the cookies.
                String domain = urlHost.substring(urlHost.indexOf("."), urlHost.length());
                cookieManager.setCookie(domain, "token=" + MapSDK.getAccessToken());

                try {
                    cookieManager.setCookie(domain, "idm_token=" + MIMClient.getIMUserInfo().getUser().getExtras().getIdmToken().getToken());
                } catch (Exception e) {
                    // On any failure while reading the idm token, an empty idm_token cookie
                    // replaces the value.
                    cookieManager.setCookie(domain, "idm_token=");
                    e.printStackTrace();
                }
                try {
                    // The extra cookie string is split on ";", and entries that are empty or lack
                    // "=" are skipped.
                    String[] cookienames = MIMClient.getIMUserInfo().getUser().getExtras().getCookies().split(";");
                    for (String cookiename : cookienames) {
                        if (TextUtils.isEmpty(cookiename) || !cookiename.contains("=")) {
                            continue;
                        }
                        cookieManager.setCookie(domain, cookiename);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Flushes the cookies to storage after they are written.
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        setTokenInCookies();
    }

    /**
     * Lets the next visibility change or resume load the module again.
     */
    public void resetLoad() {
        firstLoad = true;
    }

    /**
     * Selects the agent format string used in afterViews.
     */
    private UserAgentType userAgentType = UserAgentType.FOUND;

    /**
     * Extras taken from the url in initByUrl and passed to PluginBean in loadModule; stays null
     * for plain http addresses.
     */
    private String h5ExtraStr;
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CordovaResumeEvent event) {
        // Passes the resume on to Cordova, with keepRunning deciding whether paused pages
        // continue.
        if (appView != null) {
            appView.handleResume(keepRunning);
        }
    }
}
