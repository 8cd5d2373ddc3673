/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): one plugin of config.xml: the service name pages call, the plugin class, and whether it is made
   at startup. */
package org.apache.cordova;

public class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final boolean onload;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}
