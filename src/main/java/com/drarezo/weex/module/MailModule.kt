/*
 * Declares three mail methods for Weex script that run off the UI thread. getTopMails reads the
 * integer "top" from its parameter object when one is given, and prints any exception that read
 * raises.
 */
package com.drarezo.weex.module

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class MailModule : WXModule() {

    @JSMethod(uiThread = false)
    fun unreadCount(jsCallback: JSCallback?) {

    }

    @JSMethod(uiThread = false)
    fun getTopMails(param: JSONObject?, jsCallback: JSCallback?) {
        param?.run {
            try {
                getIntValue("top")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JSMethod(uiThread = false)
    fun sync(jsCallback: JSCallback?) {

    }

}
