/*
 * Connects OkHttp's cookie hooks to PersistentCookieStore. Each response cookie is saved under the
 * request's host, and each request gets whatever that store still holds for its host.
 */
package com.melletix.k9.mail.store.webdav;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookiesManager implements CookieJar {
    private final PersistentCookieStore mStore;

    public CookiesManager(PersistentCookieStore store) {
        mStore = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            mStore.add(url, cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return mStore.get(url);
    }
}
