/*
 * Builds an OkHttp client builder with a 30 second connect timeout and 60 second read and write
 * timeouts. It looks up a raw resource by the configured certificate name; if one exists, it
 * becomes the only trust anchor for TLS, and if not, the builder keeps OkHttp's default TLS setup.
 * The builder is returned unbuilt, so callers can add settings before calling build().
 */
package com.melletix.k9.mail;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * OkHttp clients for the mail gateway. When the app ships the gateway's certificate as the raw resource named by
 * {@link MailCoreSDK#getMcCrtName()}, only that certificate is trusted; otherwise the platform's trust store is.
 */
public class SafeOkHttpClient {

    public static OkHttpClient.Builder getOkHttpClientBuilder(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        // getIdentifier returns 0 when the package has no raw resource of that name, which selects
        // the default trust path.
        int res = context.getResources().getIdentifier(MailCoreSDK.getMcCrtName(), "raw", context.getPackageName());
        if (res != 0) {
            try (InputStream in = context.getResources().openRawResource(res)) {
                Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null input creates an empty key store; entries cannot be added
                // before a load call.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("mail", certificate);
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The factory sees only this one certificate, so a server chain that does not lead
                // to it fails the handshake.
                factory.init(keyStore);
                TrustManager[] trustManagers = factory.getTrustManagers();
                SSLContext ssl = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered.
                ssl.init(null, trustManagers, null);
                // OkHttp needs the trust manager together with the socket factory it belongs to.
                builder.sslSocketFactory(ssl.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            } catch (Exception e) {
                // Any failure while reading or installing the certificate stops the build instead
                // of quietly using the platform trust store.
                throw new IllegalStateException("Unreadable mail certificate " + MailCoreSDK.getMcCrtName(), e);
            }
        }
        return builder;
    }
}
