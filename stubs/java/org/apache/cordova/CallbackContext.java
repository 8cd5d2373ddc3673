/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): the page-side callback of one plugin call. Results go to the page until one is sent without
   keepCallback. */
package org.apache.cordova;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult result) {
        synchronized (this) {
            if (finished) {
                Log.w("CallbackContext", "Result for finished callback " + callbackId + " dropped");
                return;
            }
            finished = !result.getKeepCallback();
        }
        webView.sendJavascript(result.toCallbackJs(callbackId));
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
