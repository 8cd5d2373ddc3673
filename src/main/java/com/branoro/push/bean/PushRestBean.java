/*
 * Registers or removes the push account with one form POST per call, run on RxJava's io scheduler.
 * It records whether the last bind succeeded in a flag that other code reads through
 * isPushSuccess.
 */
package com.branoro.push.bean;

import android.util.Base64;

import com.branoro.common.sdk.log.MLog;
import com.branoro.push.PushBuilder;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Binds or unbinds the user's account for this device's push channel on the push server (the builder's
 * root URL), authorized with the builder's "appkey:secret".
 */
public class PushRestBean {

    private static final PushRestBean INSTANCE = new PushRestBean();

    /**
     * volatile because it is written on an io thread and read from others.
     */
    private volatile boolean pushSuccess;

    public static PushRestBean getInstance() {
        return INSTANCE;
    }

    public boolean isPushSuccess() {
        return pushSuccess;
    }

    public void setPushSuccess(boolean pushSuccess) {
        this.pushSuccess = pushSuccess;
    }

    public void bind(final PushBuilder builder, final String account, final boolean bind) {
        Observable.fromCallable(() -> {
            // The URL is the root plus "bind" or "unbind", so the root must end with a slash. The
            // credentials are Base64-encoded with NO_WRAP, because a line break would break the
            // header.
            Request request = new Request.Builder()
                    .url(builder.getRootUrl() + (bind ? "bind" : "unbind"))
                    .header("Authorization", "Basic " + Base64.encodeToString(builder.getAuthorization().getBytes("UTF-8"), Base64.NO_WRAP))
                    .post(new FormBody.Builder()
                            .add("account", account)
                            .add("rom", builder.getRomType().name())
                            .build())
                    .build();
            // try-with-resources closes the response, and any non-2xx status yields false rather
            // than an error.
            try (Response response = new OkHttpClient.Builder().build().newCall(request).execute()) {
                return response.isSuccessful();
            }
        }).subscribeOn(Schedulers.io()).subscribe(ok -> {
            // Only a bind updates the flag; an unbind, or a request that throws, leaves it as it
            // was.
            if (bind) {
                pushSuccess = ok;
            }
            MLog.d("Push " + (bind ? "bind " : "unbind ") + account + ": " + ok);
        }, MLog::e);
    }
}
