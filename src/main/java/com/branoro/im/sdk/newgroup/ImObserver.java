/*
 * Observer base that hands the SDK's shared context to its parent and does nothing in its report
 * step.
 */
package com.branoro.im.sdk.newgroup;

import android.content.Context;

import com.drarezo.http.rx.McObserver;
import com.branoro.im.sdk.MIMClient;

public abstract class ImObserver<T> extends McObserver<T> {

    public ImObserver() {
        super(MIMClient.getContext());
    }

    @Override
    public void report(Context context, Throwable e) {
    }
}
