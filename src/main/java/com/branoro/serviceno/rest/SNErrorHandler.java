/*
 * Shows a short toast describing a failed request, or stays silent or only logs, depending on the
 * exception type. showError picks the text, and showToast checks isInMainThread to either show the
 * toast at once or hand it to the main thread.
 */
package com.branoro.serviceno.rest;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.http.error.McHttpException;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.util.http.HttpMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SNErrorHandler {

    private static final String TAG = SNErrorHandler.class.getSimpleName();

    static void showError(Throwable e) {
        if (e instanceof McHttpException) {
            if(TextUtils.isEmpty(e.getMessage())){
                // With no message of its own, the error code becomes a lookup key in the HTTP
                // properties, so code 500 reads key "500"; if that key is missing, "Request error"
                // is shown.
                showToast(HttpMessage.getInstance(MapSDK.getContext()).getHttpProperties().getString(String.valueOf(((McHttpException) e).getErrorCode()), "Request error"));
            }else{
                showToast(e.getMessage());
            }
        } else if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            //网络错误，不提示
        } else if (e instanceof HttpException) {
            showToast(e.getMessage());
        } else {
            // Anything not matched above gets no toast; it is only logged under TAG.
            Log.e(TAG, "MapObserver error", e);//未知错误
        }
    }


    private static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void showToast(final String message) {
        if (isInMainThread()) {
            Toast.makeText(MapSDK.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            // Toast.makeText needs a thread with a Looper, so a call from a background thread
            // re-delivers the message on the Android main scheduler before the toast is built.
            Observable.just(message).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String message) throws Exception {
                    Toast.makeText(MapSDK.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
