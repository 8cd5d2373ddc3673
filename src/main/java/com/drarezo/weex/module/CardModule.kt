/*
 * Lets Weex script check that the page's root view exists and ask the host to close or show the
 * welcome card by posting a WelcomeWeexCardEvent on the default EventBus, true for close and false
 * for show.
 */
package com.drarezo.weex.module

import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.branoro.event.WelcomeWeexCardEvent
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import org.greenrobot.eventbus.EventBus

class CardModule : WXModule() {

    @JSMethod(uiThread = true)
    fun setViewHeight(height: Int?, jsCallback: JSCallback?) {
        val rootView = mWXSDKInstance.rootView
        // Error code 1 means the instance has no root view yet.
        if (rootView == null) {
            jsCallback?.invoke(WXErrorResult(1, "View 尚未初始化"))
            return
        }
        jsCallback?.invoke(WXSuccessResult())
    }

    @JSMethod(uiThread = true)
    fun closeWeexView() {
        EventBus.getDefault().post(WelcomeWeexCardEvent(true))
    }

    @JSMethod(uiThread = true)
    fun showWeexView() {
        EventBus.getDefault().post(WelcomeWeexCardEvent(false))
    }

}
