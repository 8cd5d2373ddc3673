/*
 * Tracks whether the app is in the foreground by counting started activities, with each activity
 * reporting through `call()` using the method names in the companion object. When the count goes
 * from 0 to 1 the app is told it came to the foreground, along with how long it was in the
 * background. When the count drops back to 0 it is told it went to the background, along with how
 * long it was in the foreground. Nothing happens unless the application context implements
 * `McAppCallbacks`. A shared `Bundle` is merged into by "save" and handed back by "restore".
 */
package com.drarezo.lifecycle

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

/**
 * <pre>
 * 监听 App 的启动、切换到前台和切换到后台
 *
 * 1、监听 App 切换到前台或到后台
 * 2、App 切换到后台时，回调本次在前台停留的时长
 * 3、App 切换到后台后，再切回来的时间
 * </pre>
 */
class McLifecycleProvider : ContentProvider() {
    /**
     * The same `Bundle` instance is returned by both "restore" and "isAppBackground", so its
     * contents build up across every "save" call.
     */
    private val mBundle = Bundle()
    /**
     * Number of "start" calls minus "stop" calls; zero is read as being in the background.
     */
    private var numStarted = 0
    /**
     * Epoch milliseconds; the value 0 means the event has not happened yet, so the first
     * transition reports a duration of 0.
     */
    private var appResumedTimestamp: Long = 0
    private var appBackgroundTimestamp: Long = 0
    /**
     * Makes `onAppStartup` fire at most once for each provider instance, however many "create"
     * calls arrive.
     */
    private var flag = false
    private var mUri: Uri? = null


    /**
     * 通过 PackageManager 获取 Provider 的 authority
     */
    private fun queryAuthority(context: Context): String? {
        // `getProviderInfo` throws if the provider is not declared in the manifest; that exception
        // is printed and null is returned.
        try {
            val provider = ComponentName(context, McLifecycleProvider::class.java.name)
            val packageManager = context.packageManager
            if (packageManager != null) {
                val providerInfo = packageManager.getProviderInfo(provider, 0)
                return providerInfo.authority
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Returns true only when an authority was found, and builds `mUri` from that authority.
     */
    override fun onCreate(): Boolean {
        var authority: String? = null
        var succeed = false
        context?.let {
            authority = queryAuthority(it)
            if (authority != null) {
                if (null == mUri)
                    mUri = Uri.parse("content://$authority")
                succeed = true
            }
        }
        return succeed
    }

    /**
     * Returns null for every method except "restore", and "isAppBackground" while no activity is
     * started.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        context?.let {
            val application = it.applicationContext
            if (application is McAppCallbacks) {
                when (method) {
                    METHOD_IS_APP_BACKGROUND -> {
                        // A non-null result means background and null means foreground; the bundle
                        // acts only as a marker here.
                        if (numStarted == 0)
                            return mBundle
                    }
                    METHOD_ACTIVITY_CREATE -> {
                        if (!flag) {
                            flag = true
                            application.onAppStartup()
                        }
                    }
                    METHOD_SAVE -> {
                        extras?.apply {
                            // `putAll` replaces keys that are already present and keeps all other
                            // keys.
                            mBundle.putAll(this)
                        }
                    }
                    METHOD_RESTORE -> {
                        return mBundle
                    }
                    METHOD_ACTIVITY_START -> {
                        // For example, a background timestamp of 4000 and a start at 10000 reports
                        // 6000; the very first start reports 0.
                        if (numStarted == 0) {
                            appResumedTimestamp = System.currentTimeMillis()
                            application.onAppForeground(
                                if (appBackgroundTimestamp > 0L) {
                                    System.currentTimeMillis() - appBackgroundTimestamp
                                } else {
                                    0L
                                }
                            )
                        }
                        // Incremented after the check, so the check sees the count from before
                        // this activity started.
                        ++numStarted
                    }
                    METHOD_ACTIVITY_STOP -> {
                        // Decremented first, so the last "stop" is the one that sees zero; a
                        // "start" and "stop" for the same activity must arrive in that order.
                        --numStarted
                        if (numStarted == 0) {
                            appBackgroundTimestamp = System.currentTimeMillis()
                            // For example, a resume at 10000 and a final stop at 25000 reports
                            // 15000 milliseconds spent in the foreground.
                            application.onAppBackground(
                                if (appResumedTimestamp > 0L)
                                    System.currentTimeMillis() - appResumedTimestamp
                                else
                                    0L
                            )
                        }
                    }
                }
            }
        }

        return null
    }


    companion object {
        const val METHOD_IS_APP_BACKGROUND = "isAppBackground"
        const val METHOD_ACTIVITY_CREATE = "create"
        const val METHOD_ACTIVITY_START = "start"
        const val METHOD_ACTIVITY_STOP = "stop"
        const val METHOD_SAVE = "save"
        const val METHOD_RESTORE = "restore"
    }

    /**
     * Only `call()` is supported; every data operation throws.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not implement in McLifecycle")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        throw UnsupportedOperationException("Not implement in McLifecycle")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not implement in McLifecycle")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not implement in McLifecycle")
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
