/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): the engine's WebChromeClient; subclasses get the engine they belong to. */
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
