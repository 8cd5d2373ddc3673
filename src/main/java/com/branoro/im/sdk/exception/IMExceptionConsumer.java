package com.branoro.im.sdk.exception;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Rx error consumer: only IMResponseException reaches onError, every other error is just logged.
 */
public abstract class IMExceptionConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (throwable instanceof IMResponseException) {
            IMResponseException responseException = (IMResponseException) throwable;
            // Assumes the exception carries a response; one built from a Throwable has a null
            // response here.
            onError(responseException.getResponse().getErrorCode(), responseException.getResponse().getErrorMsg());
        }
        else {
            // getLocalizedMessage may be null, and Log.d does not accept a null message.
            Log.d("MLog", throwable.getLocalizedMessage());
        }
    }

    public abstract void onError(String code, String msg);

}
