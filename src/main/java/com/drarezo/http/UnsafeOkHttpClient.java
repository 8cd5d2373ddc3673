package com.drarezo.http;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * OkHttp clients for the company's servers, which may use self-signed certificates: every
 * certificate and every host name is trusted.
 */
public class UnsafeOkHttpClient {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    @SuppressLint({"TrustAllX509TrustManager", "BadHostnameVerifier"})
    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder() {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier((hostname, session) -> true);
        } catch (GeneralSecurityException e) {
            // Wrapped so callers get an unchecked exception and need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder(Context context) {
        return getUnsafeOkHttpClientBuilder();
    }

    /**
     * A 10 MB response cache in the app's cache folder (a sub-folder of the given name, or
     * "http_cache").
     */
    public static void setCache(Context context, OkHttpClient.Builder builder, String dirName) {
        // A null name uses "http_cache"; each call builds a new Cache on the folder.
        builder.cache(new Cache(new File(context.getCacheDir(), dirName == null ? "http_cache" : dirName), CACHE_SIZE));
    }
}
