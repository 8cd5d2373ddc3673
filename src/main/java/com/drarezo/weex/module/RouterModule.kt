/*
 * Routes a Weex navigation request by path name: opening the mail list, composing a mail, opening
 * a host module's web page by identifier, or opening a URL in the web screen. Results go back
 * through the callback as success or error objects, and error text comes from string resources.
 * Any exception thrown while routing is printed and swallowed, so the callback is not called in
 * that case.
 */
package com.drarezo.weex.module

import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.branoro.common.sdk.log.MLog
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.connect.R
import com.branoro.utils.MailUtil
import com.branoro.web.WebAidlManger
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

@NBSInstrumented
class RouterModule : WXModule() {
    @JSMethod(uiThread = true)
    fun jump(path: String?, params: JSONObject?, jsCallback: JSCallback?) {
        MLog.i("weex routerModule jump: $path , params:$params")
        try {
            // A path not listed matches no branch, so nothing happens and the callback is not
            // called.
            when (path) {
                "mail.list" -> {
                    MailUtil.openMail(mWXSDKInstance.context)
                    jsCallback?.invoke(WXSuccessResult())
                }
                "mail.detail" -> {

                }
                "mail.send" -> {
                    // Missing params or keys pass null for name and email.
                    MailUtil.sendMail(mWXSDKInstance.context, params?.getString("name"), params?.getString("email"))
                    jsCallback?.invoke(WXSuccessResult())
                }
                "h5" -> {
                    val identifier = params?.getString("identifier")
                    if (TextUtils.isEmpty(identifier)) {
                        jsCallback?.invoke(WXErrorResult(mWXSDKInstance.context.getString(com.branoro.wrap.R.string.tips_module_id_null)))
                        return
                    }
                    // If no module interface is available, the !! throws and the catch below
                    // swallows it.
                    val iModule = WebAidlManger.getInterface().iModule!!
                    val module = iModule.queryForIdentifier(identifier)
                    // An unknown identifier returns the same message as an empty one.
                    if (module == null) {
                        jsCallback?.invoke(WXErrorResult(mWXSDKInstance.context.getString(com.branoro.wrap.R.string.tips_module_id_null)))
                        return
                    }
                    val showWidgetKey = params?.getString("extra")
                    // When an extra value is given, it is wrapped as {"showWidgetKey": value} and
                    // handed to the plugin interface before the activity starts.
                    if (showWidgetKey != null) {
                        val jsonObject = org.json.JSONObject()
                        jsonObject.put("showWidgetKey", showWidgetKey)
                        WebAidlManger.getInterface().iPlugin.setExtra(NBSJSONObjectInstrumentation.toString(jsonObject))
                    }
                    val intent = Intent()
                    // The target activity is named by its class string, so it is resolved only at
                    // run time.
                    intent.component = ComponentName(mWXSDKInstance.context, "com.branoro.activity.ModuleWebActivity")
                    intent.putExtra("identifier", identifier)
                    intent.putExtra("from", From.MAIN)
                    // The instance context need not be an activity, and starting an activity from
                    // any other context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mWXSDKInstance.context.startActivity(intent)
                    jsCallback?.invoke(WXSuccessResult())
                }
                "web" -> {
                    val url = params?.getString("url")
                    if (TextUtils.isEmpty(url)) {
                        jsCallback?.invoke(WXErrorResult(mWXSDKInstance.context.getString(R.string.mc_hit_url_empty)))
                        return
                    }
                    WebHelper.intent(mWXSDKInstance.context)
                            .from(From.WEB)
                            .url(url)
                            .start()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
