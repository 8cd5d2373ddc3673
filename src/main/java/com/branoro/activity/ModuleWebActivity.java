package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branoro.ICommon;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.LocaleHelper;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.H5CallbackFunctionEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.view.WaterMarkDrawable;
import com.branoro.web.IModule;
import com.branoro.web.WebAidlManger;
import com.branoro.web.WebServiceConnectEvent;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The Cordova host of web modules (WebHelper's target): opens an installed module's index.html, or
 * downloads and installs it first showing the progress, or opens a url. Its pages reach the plugins
 * of res/xml/config.xml; the plugins reach the app through the web service's binder pool, so a
 * module is loaded only once that service is connected (AfterViews).
 */
public class ModuleWebActivity extends McBaseActivity implements MideaCommonListener, ICommon {
    protected CordovaWebView appView;
    protected CordovaInterfaceImpl cordovaInterface;
    protected SystemWebView webView;

    private FrameLayout container;
    private ProgressBar progressBar;
    private View loadingLayout;
    private TextView loadingTv;
    private View floatView;

    private String identifier;
    private String url;
    private String h5File;
    private H5WalletInfo walletPage;
    private From from;
    private UserAgentType userAgentType;
    private ModuleInfo moduleInfo;
    private String h5CallbackFunction;
    private final AfterViews afterViews = new AfterViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_web);
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progress_bar);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingTv = findViewById(R.id.loading_tv);
        floatView = findViewById(R.id.float_iv);
        floatView.setOnClickListener(v -> showMenu());

        Intent intent = getIntent();
        identifier = intent.getStringExtra(WebHelper.IDENTIFIER_EXTRA);
        url = intent.getStringExtra(WebHelper.URL_EXTRA);
        h5File = intent.getStringExtra(WebHelper.H5FILE_EXTRA);
        walletPage = (H5WalletInfo) intent.getSerializableExtra(WebHelper.H5_WALLET_INFO_EXTRA);
        from = intent.hasExtra(WebHelper.FROM_EXTRA) ? (From) intent.getSerializableExtra(WebHelper.FROM_EXTRA) : From.MAIN;
        userAgentType = intent.hasExtra(WebHelper.AGENT_EXTRA)
                ? (UserAgentType) intent.getSerializableExtra(WebHelper.AGENT_EXTRA) : UserAgentType.AppStore;
        String title = intent.getStringExtra(WebHelper.SHARE_PAGE_TITLE_EXTRA);
        getCustomActionBar().setTitle(title != null ? title : intent.getStringExtra(WebHelper.TITLE_EXTRA));
        if (from == From.WEB_NO_TITLE) {
            hideTitle();
        }

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        cordovaInterface = new CordovaInterfaceImpl(this);
        webView = new SystemWebView(this);
        appView = new CordovaWebView(new SystemWebViewEngine(webView));
        appView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        webView.setWebChromeClient(new ProgressClient(webView.getParentEngine()));
        container.addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUserAgentString(settings.getUserAgentString() + " /mideaConnect "
                + String.format(userAgentType.getAgent(), URL.APP_VERSION, LocaleHelper.getLanguage(this)));
        if (intent.getBooleanExtra(WebHelper.SHOW_WATER_MARK, false)) {
            String mark = getWaterMark();
            if (!TextUtils.isEmpty(mark)) {
                showWaterMark(new WaterMarkDrawable(mark, "#1A000000", 14, this));
            }
        }
        EventBus.getDefault().register(afterViews);
    }

    /** The watermark text of a screen opened with showWaterMark (the aspect supplies the user's). */
    public String getWaterMark() {
        return "";
    }

    /**
     * Waits for the web service: the plugins and the module lookup need its binder pool.
     */
    public class AfterViews {
        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void onEvent(WebServiceConnectEvent event) {
            if (event.getStatus() == WebServiceConnectEvent.Status.Connected) {
                EventBus.getDefault().unregister(this);
                afterViews();
            }
        }
    }

    private void afterViews() {
        if (walletPage != null) {
            // The wallet's page, sent its form when it is to be posted.
            loadingLayout.setVisibility(View.GONE);
            if ("post".equalsIgnoreCase(walletPage.getMethod())) {
                webView.postUrl(walletPage.getUrl(), walletPage.getParams().getBytes(StandardCharsets.UTF_8));
            } else {
                appView.loadUrl(walletPage.getUrl());
            }
            return;
        }
        if (TextUtils.isEmpty(identifier)) {
            if (TextUtils.isEmpty(url)) {
                ToastBean.getInstance().showToast(R.string.module_param_error);
                finish();
            } else {
                loadUrl(url);
            }
            return;
        }
        try {
            moduleInfo = WebAidlManger.getInterface().getIModule().queryForIdentifier(identifier);
            if (moduleInfo == null) {
                ToastBean.getInstance().showToast(R.string.module_not_exist);
                finish();
            } else if (ModuleUIHelper.checkModule(this, moduleInfo, true)) {
                loadModule();
            }
        } catch (RemoteException e) {
            MLog.e(e);
            finish();
        }
    }

    private void loadModule() throws RemoteException {
        IModule iModule = WebAidlManger.getInterface().getIModule();
        if (moduleInfo.getModType() == 1) {
            loadUrl(moduleInfo.getForeignUrl());
        } else if (!moduleInfo.isUpdatable() && iModule.isExits(moduleInfo)) {
            iModule.increaseCount(moduleInfo);
            loadUrl(iModule.getSDFile2(identifier, h5File));
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingTv.setText(R.string.get_module_widgets);
            iModule.update(moduleInfo);
        }
    }

    public void loadUrl(String url) {
        loadingLayout.setVisibility(View.GONE);
        appView.loadUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent event) {
        if (moduleInfo != null && event.getModule() != null && identifier.equals(event.getModule().getIdentifier())) {
            moduleInfo = event.getModule();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        if (moduleInfo == null || !identifier.equals(event.getModuleId())) {
            return;
        }
        if (event.getState() == 3) {
            try {
                moduleInfo = WebAidlManger.getInterface().getIModule().queryForIdentifier(identifier);
                loadModule();
            } catch (RemoteException e) {
                MLog.e(e);
            }
        } else if (event.getState() == 2) {
            loadingTv.setText(R.string.app_installing);
        } else if (event.getState() == 6) {
            loadingTv.setText(R.string.waiting);
        } else {
            loadingTv.setText(getString(com.branoro.wrap.R.string.downloading) + event.getProgress() + "%");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        if (moduleInfo != null && event.getModule() != null && identifier.equals(event.getModule().getIdentifier())) {
            loadingTv.setText(R.string.pdf_click_reload);
        }
    }

    /** Location updates the page asked for (startUpdatingLocation), handed to it as a document event. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatingMapLocationEvent event) {
        webView.evaluateJavascript("cordova.fireDocumentEvent('updatingLocation'," + JSONObject.quote(event.getJson()) + ");", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshWebEvent event) {
        webView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlKickedEvent event) {
        finish();
    }

    /** A module this page opened calls the page's function back once the user is here again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(H5CallbackFunctionEvent event) {
        h5CallbackFunction = event.getH5CallbackFunction();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!TextUtils.isEmpty(h5CallbackFunction)) {
            webView.evaluateJavascript(h5CallbackFunction + "();", null);
            h5CallbackFunction = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appView.handleResume(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        appView.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(afterViews)) {
            EventBus.getDefault().unregister(afterViews);
        }
        appView.handleDestroy();
        super.onDestroy();
    }

    @Override
    public void showWaterMark(WaterMarkDrawable drawable) {
        runOnUiThread(() -> container.setForeground(drawable));
    }

    @Override
    public void setFrom(boolean from) {
        this.from = from ? From.WEB_NO_TITLE : From.WEB;
    }

    @Override
    public void logout(boolean from) {
        try {
            WebAidlManger.getInterface().getIApplication().logout(from);
        } catch (RemoteException e) {
            MLog.e(e);
        }
        finish();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void goBack() {
        runOnUiThread(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
    }

    @Override
    public void showTitle() {
        setTitleVisible(true);
    }

    @Override
    public void hideTitle() {
        setTitleVisible(false);
    }

    private void setTitleVisible(boolean visible) {
        runOnUiThread(() -> {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                if (visible) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        });
    }

    @Override
    public void showFloat() {
        runOnUiThread(() -> floatView.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideFloat() {
        runOnUiThread(() -> floatView.setVisibility(View.GONE));
    }

    @Override
    public void showMenu() {
        runOnUiThread(this::openOptionsMenu);
    }

    @Override
    public void umengEvent(HashMap<String, String> params, int from) {
        MLog.i("module " + identifier + " event " + params + " duration " + from);
    }

    /** A login page in a module is done: its caller gets the page's answer as the result "pid". */
    @Override
    public void h5LoginCallBack(String pid) {
        setResult(RESULT_OK, new Intent().putExtra("pid", pid));
        finish();
    }

    private class ProgressClient extends SystemWebChromeClient {
        ProgressClient(SystemWebViewEngine engine) {
            super(engine);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(title) && !title.startsWith("file:")) {
                getCustomActionBar().setTitle(title);
            }
        }
    }
}
