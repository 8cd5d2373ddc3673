/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): drives a SystemWebView. Pages call plugins through the JavaScript interface _cordovaNative:
   _cordovaNative.exec(service, action, callbackId, argumentsJsonArray); results come back as
   JavaScript evaluated in the page on the main thread. */
package org.apache.cordova.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.apache.cordova.PluginManager;

public class SystemWebViewEngine {
    public static final String BRIDGE_NAME = "_cordovaNative";

    private final SystemWebView webView;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
        webView.init(this);
    }

    public void init(PluginManager pluginManager) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ExposedJsApi(pluginManager), BRIDGE_NAME);
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void evaluateJavascript(final String js) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /** The object pages see as _cordovaNative. */
    public static class ExposedJsApi {
        private final PluginManager pluginManager;

        ExposedJsApi(PluginManager pluginManager) {
            this.pluginManager = pluginManager;
        }

        /**
         * This takes no bridge secret, unlike Cordova's exec, which takes one first and refuses
         * calls with a wrong one.
         */
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String arguments) {
            pluginManager.exec(service, action, callbackId, arguments);
        }
    }
}
