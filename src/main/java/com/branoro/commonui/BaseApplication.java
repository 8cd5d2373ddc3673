/*
 * Base Application whose onCreate initialises preferences and locale, starts AppManager tracking
 * and registers McLifecycleCallbacks. It keeps the font scale at its default whenever resources
 * are read or the configuration changes. It also dispatches McAppCallbacks: listeners added
 * through registerMcAppCallbacks receive the startup, foreground and background events that this
 * class gets as a McAppCallbacks itself.
 */
package com.branoro.commonui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.drarezo.IReport;
import com.drarezo.lifecycle.McAppCallbacks;
import com.drarezo.lifecycle.McAppContext;
import com.drarezo.lifecycle.McLifecycleCallbacks;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.McPreferences;

import java.util.ArrayList;

/**
 * @see com.branoro.commonui.CommonApplication
 */
public abstract class BaseApplication extends MultiDexApplication implements IReport, McAppCallbacks, McAppContext {

    /**
     * Holds the listeners for app-level events; registerMcAppCallbacks and
     * unregisterMcAppCallbacks lock on this list while changing it.
     */
    private final ArrayList<McAppCallbacks> mcAppCallbacksList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        McPreferences.Companion.init(this);
        LocaleHelper.onAttach(this);
        AppManager.attach(this);
        registerActivityLifecycleCallbacks(new McLifecycleCallbacks());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {//非默认值
            // Called before super so that resources are reset to the default scale before the
            // change is passed on.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A non-default font scale, such as 1.3 from system settings, is replaced by a default
        // configuration, so text ignores the system size. setToDefaults resets the whole
        // configuration, not only fontScale.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public final void onAppStartup() {
        // Sends each event in registration order; a listener registered twice receives it twice.
        for (McAppCallbacks callbacks : mcAppCallbacksList) {
            callbacks.onAppStartup();
        }
    }

    @Override
    public void onAppForeground(long interval) {
        for (McAppCallbacks callbacks : mcAppCallbacksList) {
            callbacks.onAppForeground(interval);
        }
    }

    @Override
    public final void onAppBackground(long interval) {
        for (McAppCallbacks callbacks : mcAppCallbacksList) {
            callbacks.onAppBackground(interval);
        }
    }

    @Override
    public boolean isAppBackground() {
        // Delegates to the default implementation that McAppContext provides.
        return McAppContext.DefaultImpls.isAppBackground(this);
    }

    @Override
    public void registerMcAppCallbacks(@NonNull McAppCallbacks appCallback) {
        synchronized (mcAppCallbacksList) {
            mcAppCallbacksList.add(appCallback);
        }
    }

    @Override
    public void unregisterMcAppCallbacks(@NonNull McAppCallbacks appCallback) {
        synchronized (mcAppCallbacksList) {
            mcAppCallbacksList.remove(appCallback);
        }
    }
}
