/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): reads the app's res/xml/config.xml: each <feature name="Service"> with its <param name="android-package"
   value="plugin class"/> and optional <param name="onload" value="true"/>, and each <preference name=".."
   value=".."/>. */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

public class ConfigXmlParser {
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<>();
    private final CordovaPreferences preferences = new CordovaPreferences();

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        // A missing config.xml throws here. Cordova's own parser logs an error and returns,
        // leaving no plugin entries and no preferences.
        if (id == 0) {
            throw new IllegalStateException("res/xml/config.xml is missing");
        }
        String service = null;
        String pluginClass = null;
        boolean onload = false;
        try (XmlResourceParser xml = context.getResources().getXml(id)) {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                String tag = xml.getName();
                if (event == XmlPullParser.START_TAG && "feature".equals(tag)) {
                    service = xml.getAttributeValue(null, "name");
                    pluginClass = null;
                    onload = false;
                } else if (event == XmlPullParser.START_TAG && "param".equals(tag) && service != null) {
                    String name = xml.getAttributeValue(null, "name");
                    if ("android-package".equals(name)) {
                        pluginClass = xml.getAttributeValue(null, "value");
                    } else if ("onload".equals(name)) {
                        onload = "true".equals(xml.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(tag)) {
                    if (pluginClass != null) {
                        pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    }
                    service = null;
                } else if (event == XmlPullParser.START_TAG && "preference".equals(tag)) {
                    preferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A read error throws here. Cordova's own parser prints the error instead of throwing.
            throw new IllegalStateException("Cannot read res/xml/config.xml", e);
        }
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public CordovaPreferences getPreferences() {
        return preferences;
    }
}
