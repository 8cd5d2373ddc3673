/*
 * Keeps URL-to-MD5 pairs in an in-memory map mirrored in a private SharedPreferences file. The
 * constructor loads every saved entry, reads come only from the map, and each write updates the
 * map and then queues the same change to disk.
 */
package com.branoro.filedownloader.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PersistentMD5Store {
    private static final String MD5_PREFS = "MD5_Prefs";

    private final SharedPreferences md5Prefs;
    private final Map<String, String> md5List;

    public PersistentMD5Store(Context context) {
        md5Prefs = context.getSharedPreferences(MD5_PREFS, Context.MODE_PRIVATE);
        md5List = new HashMap<>();
        Map<String, ?> md5Map = md5Prefs.getAll();
        for(Map.Entry<String, ?> entry : md5Map.entrySet()) {
            // The cast assumes every value in this preferences file is a String, as add writes
            // them.
            if (!md5List.containsKey(entry.getKey()))
                md5List.put(entry.getKey(), (String) entry.getValue());
        }
    }

    public void add(String key, String value) {
        md5List.put(key, value);
        SharedPreferences.Editor editor = md5Prefs.edit();
        editor.putString(key, value);
        // apply writes in the background, so the map is the current view even before the file
        // catches up.
        editor.apply();
    }

    public String get(String key) {
        return md5List.get(key);
    }

    public boolean contain(String key) {
        return md5List.containsKey(key);
    }

    public void removeAll() {
        md5List.clear();
        SharedPreferences.Editor editor = md5Prefs.edit();
        editor.clear();
        editor.apply();
    }

    public void remove(String key) {
        md5List.remove(key);
        SharedPreferences.Editor editor = md5Prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
