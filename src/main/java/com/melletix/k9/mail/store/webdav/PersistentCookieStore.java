/*
 * Keeps cookies as text in a private preferences file and parses them back per host, skipping any
 * that have expired or do not match the request.
 */
package com.melletix.k9.mail.store.webdav;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Cookies kept across restarts in shared preferences, one entry per host and cookie name. */
public class PersistentCookieStore {
    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences("mail_cookies", Context.MODE_PRIVATE);
    }

    public void add(HttpUrl url, Cookie cookie) {
        // A host h and a cookie name n give the key h|n, so a newer cookie with the same name for
        // that host replaces the old one, whatever its path.
        String key = url.host() + "|" + cookie.name();
        // A cookie already past its expiry acts as a deletion: it removes the stored entry instead
        // of being saved.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            mPrefs.edit().remove(key).apply();
        } else {
            mPrefs.edit().putString(key, cookie.toString()).apply();
        }
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            // The trailing bar stops host a.b from picking up keys stored for a.bc.
            if (entry.getKey().startsWith(url.host() + "|")) {
                Cookie cookie = Cookie.parse(url, String.valueOf(entry.getValue()));
                if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
