/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): the preferences of config.xml, by lower-cased name. */
package org.apache.cordova;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CordovaPreferences {
    private final Map<String, String> values = new HashMap<>();

    public void set(String name, String value) {
        values.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = values.get(name.toLowerCase(Locale.ENGLISH));
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }
}
