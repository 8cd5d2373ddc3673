/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): finds the plugin for a service name among the entries of config.xml, makes it once, runs calls on
   it and passes the host's lifecycle on to the plugins made. */
package org.apache.cordova;

import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final Map<String, PluginEntry> entries = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();

    PluginManager(CordovaWebView webView, CordovaInterface cordova, List<PluginEntry> pluginEntries) {
        this.webView = webView;
        this.cordova = cordova;
        for (PluginEntry entry : pluginEntries) {
            entries.put(entry.service, entry);
        }
        for (PluginEntry entry : pluginEntries) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    /** The plugin registered for service, made on first use; null if there is none or it cannot be made. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        PluginEntry entry = entries.get(service);
        if (plugin == null && entry != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e(TAG, "Cannot make plugin " + entry.pluginClass + " for " + service, e);
                return null;
            }
            plugin.cordova = cordova;
            plugin.webView = webView;
            plugin.initialize(cordova, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** Runs action on the plugin of service; every failure is answered to the page's callback. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            // Cordova answers with status CLASS_NOT_FOUND_EXCEPTION instead of ERROR.
            callbackContext.error("No plugin for service " + service);
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                // Cordova answers with status INVALID_ACTION instead.
                callbackContext.error("Invalid action " + action + " for service " + service);
            }
        } catch (JSONException e) {
            // Cordova answers with status JSON_EXCEPTION instead.
            callbackContext.error("Bad arguments for " + service + "." + action + ": " + e.getMessage());
        }
    }

    void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : made()) {
            plugin.onResume(multitasking);
        }
    }

    void onNewIntent(Intent intent) {
        for (CordovaPlugin plugin : made()) {
            plugin.onNewIntent(intent);
        }
    }

    void onDestroy() {
        for (CordovaPlugin plugin : made()) {
            plugin.onDestroy();
        }
    }

    private synchronized List<CordovaPlugin> made() {
        return new ArrayList<>(plugins.values());
    }
}
