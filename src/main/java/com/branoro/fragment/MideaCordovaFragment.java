/*
 * onCreate reads config.xml and builds the Cordova bridge to the activity, but makes no web view
 * yet. init builds the web view, either when a subclass calls it or lazily on the first loadUrl.
 * Lifecycle calls are forwarded: resume and destroy go to the web view once it exists, and
 * activity results go to the Cordova interface.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.ArrayList;

/**
 * A fragment hosting a Cordova web view: the plugins of res/xml/config.xml answer its pages.
 * Subclasses call init() once their views exist (it makes the web view, then createViews() lays it
 * out) and load pages with loadUrl().
 */
public abstract class MideaCordovaFragment extends McBaseFragment {
    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;
    /**
     * Passed to the web view on every resume.
     */
    protected boolean keepRunning = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing is done against the activity, so the fragment must already be attached here.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        pluginEntries = parser.getPluginEntries();
        cordovaInterface = new CordovaInterfaceImpl(getActivity());
    }

    protected void init() {
        appView = makeWebView();
        // The view is laid out before it is initialized, and subclasses may override createViews
        // to place it in their own layout.
        createViews();
        // A web view that arrives already initialized, for example from an overridden makeWebView,
        // is not initialized twice.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // The plugin manager is set up by appView.init, so this call has to come after it.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    /**
     * Subclasses can override this to supply a different engine or view.
     */
    protected CordovaWebView makeWebView() {
        return new CordovaWebView(new SystemWebViewEngine(new SystemWebView(getActivity())));
    }

    protected void createViews() {
        appView.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        // The first loadUrl builds the web view if the subclass has not yet called init.
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(keepRunning);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the plugin that launched an activity receive its result.
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (appView != null) {
            // The web view and its plugins are torn down before the fragment's own destroy.
            appView.handleDestroy();
        }
        super.onDestroy();
    }
}
