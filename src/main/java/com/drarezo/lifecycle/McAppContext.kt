package com.drarezo.lifecycle

import android.content.Context

/**
 * The application as the holder of the app's lifecycle: it tells whether the app is in the
 * background and passes the lifecycle on to the callbacks registered with it.
 */
interface McAppContext {

    /**
     * Asked of McLifecycleProvider, so the answer holds for every process of the app.
     */
    fun isAppBackground(): Boolean = McLifecycleCallbacks.isAppBackground(this as Context)

    /**
     * The default isAppBackground casts this to Context, so only a Context may implement this
     * interface.
     */
    fun registerMcAppCallbacks(appCallback: McAppCallbacks)

    fun unregisterMcAppCallbacks(appCallback: McAppCallbacks)
}
