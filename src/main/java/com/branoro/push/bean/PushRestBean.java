package com.branoro.push.bean;

import android.util.Base64;

import com.branoro.common.sdk.log.MLog;
import com.branoro.push.PushBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Binds and unbinds the account on the push server (the builder's rootUrl, authorized by appkey:secret).
 */
public class PushRestBean {
    private static final PushRestBean INSTANCE = new PushRestBean();

    private final OkHttpClient client = new OkHttpClient();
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

    public void bind(PushBuilder builder, String account, final boolean bind) {
        if (builder.getRootUrl() == null || account == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(builder.getRootUrl() + (bind ? "bind" : "unbind"))
                .header("Authorization", "Basic " + Base64.encodeToString(builder.getAuthorization().getBytes(), Base64.NO_WRAP))
                .post(new FormBody.Builder().add("account", account).add("rom", builder.getRomType().name()).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (bind) {
                    pushSuccess = response.isSuccessful();
                }
                response.close();
            }
        });
    }
}
