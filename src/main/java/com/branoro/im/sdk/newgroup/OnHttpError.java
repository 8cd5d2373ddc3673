/*
 * Error handler base built on the SDK's shared context, with a report step that does nothing.
 */
package com.branoro.im.sdk.newgroup;

import android.content.Context;

import com.drarezo.http.rx.AbstractOnHttpError;
import com.branoro.im.sdk.MIMClient;

public class OnHttpError<T> extends AbstractOnHttpError<T> {

    public OnHttpError() {
        super(MIMClient.getContext());
    }

    @Override
    public void report(Context context, Throwable e) {
    }
}
