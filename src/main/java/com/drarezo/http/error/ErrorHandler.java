/*
 * Turns network-layer failures into short Toast messages and maps token-expiry result codes to an
 * exception. showError picks the text by the throwable's type. An McHttpException with no message
 * is looked up by its numeric code in the HTTP properties file, and timeouts and unknown hosts use
 * string resources. Types it does not recognise are only logged. showToast shows the message
 * directly when called on the main thread and otherwise posts it there through RxJava's
 * main-thread scheduler, because a Toast needs a Looper thread.
 */
package com.drarezo.http.error;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.http.R;
import com.drarezo.http.result.Result;
import com.drarezo.http.util.PropertiesUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorHandler {
    private static final String TAG = ErrorHandler.class.getSimpleName();

    public static void showError(final Context context, Throwable e) {
        if (e instanceof McHttpException) {
            if (TextUtils.isEmpty(e.getMessage())) {
                PropertiesUtil properties = HttpMessage.getInstance(context).getHttpProperties();
                // Example: code 500 with an empty message looks up key "500". The lookup returns
                // "[500]" followed by the stored text, or "[500]500" when the key is missing,
                // because getString always prefixes the key.
                String code = String.valueOf(((McHttpException) e).getErrorCode());
                showToast(context, properties.getString(code, code));
            } else {
                showToast(context, e.getMessage());
            }
        } else if (e instanceof SocketTimeoutException) {
            showToast(context, context.getString(R.string.http_connect_timeout));
        } else if (e instanceof UnknownHostException) {
            showToast(context, context.getString(R.string.http_connect_failed));
        } else if (e instanceof HttpException) {//Http错误。404,401等等
            showToast(context, e.getMessage());
        } else {
            Log.e(TAG, "McObserver error", e);
        }
    }


    /**
     * A worker thread without a Looper gets null here, which never equals the main Looper, so it
     * counts as off the main thread.
     */
    private static boolean isInMainThread() {
        Looper looper = Looper.myLooper();
        return looper == Looper.getMainLooper();
    }

    private static void showToast(final Context context, final String message) {
        if (isInMainThread()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // Emits the single message and completes after delivery on the main thread; the
            // returned Disposable is not kept.
            Observable.just(message).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {

                @Override
                public void accept(String s) throws Exception {
                    Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns the exception instead of throwing it, and returns null when the code is none of the
     * three token-expiry codes (60004, 30004, 15010).
     */
    public static AccessTokenExpiredException parseResult(Result result) {
        if (result.getCode() == Result.STATE_TOKEN_EXPIRE || result.getCode() == Result.STATE_TOKEN_30004_EXPIRE ||
                result.getCode() == Result.STATE_TOKEN_15010_EXPIRE) {
            return new AccessTokenExpiredException(result.getCode(), result.getMsg());
        }
        return null;
    }
}
