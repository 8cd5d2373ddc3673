/*
 * Opens a Weex page natively from a Cordova call. Both supported actions read the URL, title and
 * parameter object from the first argument, normalize the URL scheme, and start the Weex page
 * activity with the parameters as a serializable map. A missing URL is the only case reported
 * back, as an error, and a successful launch sends no callback.
 */
package com.branoro.web.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeexPlugin extends CordovaPlugin {

    private static final String CORDOVA_TO_NATIVE_WEEX = "cordovaToNativeWeex";
    private static final String CORDOVA_TO_WEEX = "cordovaToOnLineWeex";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case CORDOVA_TO_NATIVE_WEEX:
            case CORDOVA_TO_WEEX:
                cordovaToWeex(args, callbackContext);
                break;
        }
        // Returns true for every action, including unknown ones, so none of them is passed on to
        // the base plugin.
        return true;
    }

    private void cordovaToWeex(JSONArray args, CallbackContext callbackContext) {
        // Requires the first argument to be a JSON object holding "weexUrl", with optional "title"
        // and "param".
        JSONObject jsonObject = args.optJSONObject(0);
        String weexUrl = jsonObject.optString("weexUrl");
        String title = jsonObject.optString("title");
        JSONObject jsonParam = jsonObject.optJSONObject("param");
        Map<String, Object> map = new HashMap<>();
        if (jsonParam != null) {
            // Copies each top-level key of "param" into a HashMap so it can travel as a
            // Serializable extra; nested values stay as org.json objects.
            Iterator<String> iterator = jsonParam.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonParam.opt(key));
            }
        }

        if (!TextUtils.isEmpty(weexUrl)) {
            String scheme = Uri.parse(weexUrl).getScheme();
            StringBuilder url = new StringBuilder();
            // URLs without a known scheme are treated as http
            if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme) && !TextUtils.equals("file", scheme)) {
                url.append("http:");
                url.append(weexUrl);
            } else {
                url.append(weexUrl);
            }
            Uri uri =  Uri.parse(url.toString());
            Context baseContext = cordova.getActivity().getBaseContext();
            // Targets the Weex page activity by its explicit class name, resolved against the
            // activity's base context.
            final ComponentName targetClz = new ComponentName(baseContext, "com.drarezo.weex.WXPageActivity");
            Intent intent = new Intent();
            intent.setComponent(targetClz);
            intent.setData(uri);
            intent.putExtra("param", (Serializable) map);
            // An empty or missing title falls back to "weex page".
            intent.putExtra("title", TextUtils.isEmpty(title) ? "weex page" : title);
            cordova.getActivity().startActivity(intent);
            MLog.d("targetClz: " + weexUrl);
        } else {
            callbackContext.error("目标weex页面不能为空");
        }

    }

}
