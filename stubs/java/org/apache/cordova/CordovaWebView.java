/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): the web view with its plugins. Pages call plugins through the engine's bridge; results are
   evaluated in the page as cordova.callbackFromNative(...). */
package org.apache.cordova;

import android.content.Intent;
import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;

public class CordovaWebView {
    private final SystemWebViewEngine engine;
    private PluginManager pluginManager;

    public CordovaWebView(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    public boolean isInitialized() {
        return pluginManager != null;
    }

    /**
     * This stub ignores preferences and allows a second call, unlike Cordova, which uses them and
     * throws if called twice.
     */
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(pluginManager);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public View getView() {
        return engine.getView();
    }

    public void loadUrl(String url) {
        engine.loadUrl(url);
    }

    public void handleResume(boolean keepRunning) {
        pluginManager.onResume(keepRunning);
    }

    public void onNewIntent(Intent intent) {
        pluginManager.onNewIntent(intent);
    }

    public void handleDestroy() {
        pluginManager.onDestroy();
    }

    void sendJavascript(String js) {
        engine.evaluateJavascript(js);
    }
}
