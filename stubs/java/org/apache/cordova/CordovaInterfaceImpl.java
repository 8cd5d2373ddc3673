/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): the plugins' access to the hosting activity, passing activity results to the plugin waiting for one. */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public class CordovaInterfaceImpl implements CordovaInterface {
    private final Activity activity;
    private CordovaPlugin activityResultCallback;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Activity getWebActivity() {
        return activity;
    }

    @Override
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        setActivityResultCallback(plugin);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    /**
     * This is empty here, while Cordova keeps pluginManager to deliver results saved across
     * activity recreation.
     */
    public void onCordovaInit(PluginManager pluginManager) {
    }

    /** Hands the result to the waiting plugin; answers whether one was waiting. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin plugin = activityResultCallback;
        if (plugin == null) {
            return false;
        }
        activityResultCallback = null;
        plugin.onActivityResult(requestCode, resultCode, intent);
        return true;
    }
}
