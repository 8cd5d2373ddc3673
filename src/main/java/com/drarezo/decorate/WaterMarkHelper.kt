/*
 * Builds watermark text from the signed-in user's name, uid and phone plus the app name read from
 * ConnectApplication. Chat, image and file variants first check their own flag in
 * UserAppAccessBean and return an empty string, meaning no watermark, when it is off. getWaterMark
 * and getWaterMarkOrg have no such check. The chat variants add the peer only when SidManager
 * resolves the sid to a contact and toId is non-empty.
 */
package com.drarezo.decorate

import android.text.TextUtils

import com.branoro.ConnectApplication
import com.branoro.bean.UserAppAccessBean
import com.branoro.connect.R
import com.branoro.im.sdk.MIMClient
import com.branoro.im.sdk.manager.SidManager
import com.branoro.im.sdk.type.SidType

/**
 * 这里区分权限，避免在未拥有水印权限的情况下显示水印
 */
fun getChatWaterMarkBySid(sid: String, toName: String, toId: String): String{
    if (!UserAppAccessBean.getInstance().hasBGWaterMark()) {
        return ""
    }
    val type = MIMClient.getManager(SidManager::class.java).getType(sid)//获取当前sid对应的type
    val lastUid = ConnectApplication.getInstance().lastUid
    val lastName = ConnectApplication.getInstance().lastName
    val appName = ConnectApplication.getInstance().getString(R.string.connect)
    // Example: with lastName "N", uid "42", toName "T" and toId "7", a contact sid gives "N(42) to
    // T(7) <app name>". Any other sid type or an empty toId gives "N(42) <app name>".
    return if (type == SidType.CONTACT && !TextUtils.isEmpty(toId)) {
        "$lastName($lastUid) to $toName($toId) $appName"
    } else {
        "$lastName($lastUid) $appName"
    }
}

fun getChatWaterMarkBySid(sid: String?, toName: String?, toId: String?, toPhone: String?): String {
    if (!UserAppAccessBean.getInstance().hasBGWaterMark()) {
        return ""
    }
    val type = MIMClient.getManager(SidManager::class.java).getType(sid)//获取当前sid对应的type
    val lastUid = ConnectApplication.getInstance().lastUid
    val lastName = ConnectApplication.getInstance().lastName
    val appName = ConnectApplication.getInstance().getString(R.string.connect)
    val phone = ConnectApplication.getInstance().phone
    var markFrom: StringBuilder
    var markTo: StringBuilder
    // A phone longer than four characters replaces "(uid)" with its last four digits, appended
    // directly. For example, phone "0012345678" gives "N5678". Otherwise the result is "N(42)".
    markFrom = if (!TextUtils.isEmpty(phone) && phone.length > 4) {
        val substring = phone.substring(phone.length - 4, phone.length)
        StringBuilder("$lastName$substring")
    } else {
        StringBuilder("$lastName($lastUid)")
    }

    // The peer gets the same rule using toPhone. A null toPhone short-circuits to the "(toId)"
    // form.
    markTo = if (toPhone != null && !TextUtils.isEmpty(toPhone) && toPhone.length > 4) {
        val substring = toPhone.substring(toPhone.length - 4, toPhone.length)
        StringBuilder("$toName$substring")
    } else {
        StringBuilder("$toName($toId)")
    }
    // markTo is built in every case but appears only for a contact sid with a non-empty toId.
    return if (type == SidType.CONTACT && !TextUtils.isEmpty(toId)) {
        "$markFrom to $markTo $appName"
    } else {
        "$markFrom $appName"
    }
}

fun getImageWaterMark(): String {
    if (!UserAppAccessBean.getInstance().hasImageWaterMark()) {
        return ""
    }
    val lastUid = ConnectApplication.getInstance().lastUid
    val lastName = ConnectApplication.getInstance().lastName
    val appName = ConnectApplication.getInstance().getString(R.string.connect)
    return "$lastName($lastUid) $appName"
}

fun getFileWaterMark(): String {
    // This string has the same format as getImageWaterMark, but it is gated by the document
    // watermark flag instead.
    return if (!UserAppAccessBean.getInstance().hasDocWaterMark()) {
        ""
    } else "${ConnectApplication.getInstance().lastName}(${ConnectApplication.getInstance().lastUid}) ${ConnectApplication.getInstance().getString(
        R.string.connect)}"
}

fun getWaterMark(): String {
    val lastName = ConnectApplication.getInstance().lastName
    val phone = ConnectApplication.getInstance().phone
    val informationCode = ConnectApplication.getInstance().lastUid
    val email = ConnectApplication.getInstance().mail
    val appName = ConnectApplication.getInstance().getString(R.string.connect)
    // A phone of four characters or fewer falls through to the uid form below.
    if (phone != null && !TextUtils.isEmpty(phone)) {
        //若包含手机号码则优先展示手机号码
        if (phone.length > 4) {
            val substring = phone.substring(phone.length - 4, phone.length)
            return "$lastName$substring $appName"
        }
    }
    return "$lastName($informationCode) $appName"
}

fun getWaterMarkOrg(): String {
    val lastName = ConnectApplication.getInstance().lastName
    val phone = ConnectApplication.getInstance().phone
    val informationCode = ConnectApplication.getInstance().lastUid
    val appName = ConnectApplication.getInstance().getString(R.string.connect)
    if (phone != null && !TextUtils.isEmpty(phone)) {
        //若包含手机号码则优先展示手机号码
        if (phone.length > 4) {
            val substring = phone.substring(phone.length - 4, phone.length)
            // Unlike getWaterMark, this keeps the uid and appends the last four phone digits, e.g.
            // "N(42)5678 <app name>".
            return "$lastName($informationCode)$substring $appName"
        }
    }
    return "$lastName($informationCode) $appName"
}
