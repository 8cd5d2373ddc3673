/*
 * A Cordova plugin for the "openWXApp" action. execute looks up the IOpenWXAppManager binder by
 * class name, calls it with the page's arguments and keeps the CallbackContext. onEvent is
 * subscribed to EventBus from initialize until onDestroy; it answers the kept callback with the
 * result of the next AidlWXPayResultEvent, then drops it. Only one callback is held, so a second
 * execute replaces the first one.
 */
package com.drarezo.web.plugin;

import android.os.IBinder;
import android.os.RemoteException;

import com.branoro.events.AidlWXPayResultEvent;
import com.branoro.web.WebAidlManger;
import com.drarezo.cndrealty.test.IOpenWXAppManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * "openWXApp" [appId, deeplink, actionType]: opens a WeChat mini program through the app
 * (OpenWXAppManager); the page is answered with what WeChat reports back, or with an error when the
 * app cannot open it.
 */
public class OpenWXAppPlugin extends CordovaPlugin {
    /**
     * The pending callback; it is null when no answer is awaited.
     */
    private CallbackContext callbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (!"openWXApp".equals(action)) {
            return false;
        }
        // The binder is looked up on each call. A null binder makes asInterface return null, which
        // is handled below.
        IBinder binder = WebAidlManger.getInterface().getCustom(IOpenWXAppManager.class.getName());
        IOpenWXAppManager manager = IOpenWXAppManager.Stub.asInterface(binder);
        if (manager == null) {
            callbackContext.error("openWXApp not available");
            return true;
        }
        this.callbackContext = callbackContext;
        try {
            // Missing arguments default to "" and 0 through optString and optInt.
            manager.openWXApp(args.optString(0), args.optString(1), args.optInt(2));
        } catch (RemoteException e) {
            // Cleared so that a later event does not answer a request that has already failed.
            this.callbackContext = null;
            callbackContext.error(String.valueOf(e.getMessage()));
        }
        return true;
    }

    /**
     * Runs on a background thread. Each kept callback gets at most one success, because it is
     * cleared right after.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(AidlWXPayResultEvent event) {
        if (callbackContext != null) {
            callbackContext.success(event.getResult());
            callbackContext = null;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
