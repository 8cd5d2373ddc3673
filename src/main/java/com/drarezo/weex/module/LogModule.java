/*
 * Exposes logging to Weex JavaScript: one method reports a fixed logging flag as JSON through a
 * callback, and the other two write debug-level entries to the Android log.
 */
package com.drarezo.weex.module;

import android.util.Log;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class LogModule extends WXModule {
    @JSMethod(uiThread = true)
    public void isLogEnable(JSCallback callback) {
        // Without a callback there is nowhere to send the result, so no payload is built.
        if (callback == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The flag is always "0" and reads no state.
        map.put("logEnable","0");
        Gson gson = new Gson();
        // The map is sent as the JSON string {"logEnable":"0"}.
        callback.invoke(!(gson instanceof Gson) ? gson.toJson(map) : NBSGsonInstrumentation.toJson(gson, map));
    }

    @JSMethod(uiThread = true)
    public void tlog(String tag, String msg) {
        Log.d(tag, msg);
    }

    @JSMethod(uiThread = true)
    public void log(String msg) {
        // Uses the fixed tag "weex-log".
        Log.d("weex-log", msg);
    }
}
