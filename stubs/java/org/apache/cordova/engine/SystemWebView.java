/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): the framework WebView the engine drives. */
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebView;

public class SystemWebView extends WebView {
    private SystemWebViewEngine parentEngine;

    public SystemWebView(Context context) {
        super(context);
    }

    void init(SystemWebViewEngine engine) {
        parentEngine = engine;
        setWebViewClient(new SystemWebViewClient(engine));
        setWebChromeClient(new SystemWebChromeClient(engine));
    }

    public SystemWebViewEngine getParentEngine() {
        return parentEngine;
    }
}
