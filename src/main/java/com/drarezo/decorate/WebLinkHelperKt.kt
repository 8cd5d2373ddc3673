/*
 * Opens a link string either as a titleless web page or as a widget screen. Plain http links
 * without "mc_widget_identifier" go straight to WebHelper. Any other string is first checked for a
 * JSON sms_login action. If that does not apply, it is parsed for a widget identifier and extras,
 * taken from http query parameters, a "mcwidgetidentifier:" prefix, or a JSON body. Extras are
 * stored in PluginBean before the widget is started, so the widget can read them.
 */
@file:JvmName("WebLinkHelperKt")

package com.drarezo.decorate

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.branoro.common.sdk.log.MLog
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean

import org.json.JSONObject

fun toWeb(url: String, context: Context){
    if (url.startsWith("http") && !url.contains("mc_widget_identifier")) {
        WebHelper.intent(context).from(From.WEB_NO_TITLE).url(url).start()
    } else {
        // The contains check skips JSON parsing for most strings. Text that is not JSON throws, is
        // ignored, and falls through to widget parsing.
        if (url.contains("action")) {
            try {
                val jsonObject = JSONObject(url)
                if ("sms_login" == jsonObject.opt("action")) {
                    // This starts an activity by the implicit action name formed from the package
                    // name plus ".SmsLoginActivity", then returns without widget handling.
                    context.startActivity(Intent(context.packageName + ".SmsLoginActivity"))
                    return
                }
            } catch (ignored: Exception) {

            }

        }
        var mc_widget_identifier: String? = null
        var extras: String? = null
        try {
            if (url.startsWith("http")) {
                val jsonObject: JSONObject = JSONObject(PluginBean.getQueryParam(url).toString())
                mc_widget_identifier = jsonObject.optString("mc_widget_identifier")
                extras = jsonObject.optString("extras")
            } else if (url.startsWith("mcwidgetidentifier:")) {
                val split: List<String> = url.split(":")
                if (split.size >= 2) {
                    mc_widget_identifier = split[1]
                }
            } else {
                val jsonObject = JSONObject(url)
                // optString returns an empty string for missing keys, so the isEmpty checks below
                // skip them.
                mc_widget_identifier = jsonObject.optString("mc_widget_identifier")
                extras = jsonObject.optString("extras")
            }
        } catch (e: Exception) {
            MLog.e(e)
        }
        if (!TextUtils.isEmpty(extras)) {
            PluginBean.getInstance(context).setExtrasStr(extras)
        }
        // Nothing is launched when no identifier was found, including after a parse error logged
        // above.
        if (!TextUtils.isEmpty(mc_widget_identifier)) {
            WebHelper.intent(context).from(From.MAIN).identifier(mc_widget_identifier).start()
        }
    }
}
