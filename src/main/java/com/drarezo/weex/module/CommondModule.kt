/*
 * Stores and reads strings for Weex script in the app's private SharedPreferences file, which is
 * named after the package. Every key gets the WeexValue- prefix, so these entries stay apart from
 * others in that file.
 */
package com.drarezo.weex.module

import android.content.Context
import com.branoro.ConnectApplication
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class CommondModule : WXModule() {
    private val PREFIX = "WeexValue-"

    @JSMethod(uiThread = true)
    fun setWeexValue(value: String?, key: String?) {
        // A null key or value makes the !! throw, and a blank one skips the write.
        if (key?.isNotBlank()!! && value?.isNotBlank()!!) {
            val appContext = ConnectApplication.getAppContext()
            val baseContext = appContext.baseContext
            baseContext.getSharedPreferences(baseContext.packageName, Context.MODE_PRIVATE).edit().putString(PREFIX + key, value).apply()
        }
    }

    @JSMethod(uiThread = true)
    fun getWeexValueForKey(key: String, jsCallback: JSCallback?) {
        val appContext = ConnectApplication.getAppContext()
        val baseContext = appContext.baseContext
        val sharedPreferences = baseContext.getSharedPreferences(baseContext.packageName, Context.MODE_PRIVATE)
        // A key that was never set yields an empty string.
        jsCallback?.invoke(sharedPreferences.getString(PREFIX + key, ""))
    }
}
