package com.branoro.map.sdk.bean;

import android.content.Context;

/**
 * Base of the SDK's singletons: they keep the application context and finish their set-up in
 * afterInject.
 */
public abstract class BaseBean {
    protected Context context;

    protected void afterInject() {
    }
}
