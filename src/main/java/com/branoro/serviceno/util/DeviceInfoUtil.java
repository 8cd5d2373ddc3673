/*
 * Device and user helpers: a device id passthrough, the Wi-Fi address as dotted text, the app
 * label, and a watermark string. The watermark combines the current user's name with either part
 * of their phone or their uid, followed by the app label.
 */
package com.branoro.serviceno.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;

public class DeviceInfoUtil {

    public static String getDeviceId(Context context) {
        return com.branoro.common.sdk.util.DeviceInfoUtil.getDeviceId(context);
    }

    /**
     * Reads the lowest byte first, matching the byte order in which WifiInfo packs the address.
     * For 0x0100A8C0 the parts are 0xC0, 0xA8, 0x00 and 0x01, giving 192.168.0.1. Masking with
     * 0xFF keeps each part between 0 and 255, even when the right shift copies the sign bit of a
     * negative int.
     */
    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public static String getLocalIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Any failure here, such as a missing Wi-Fi service, is logged and yields an empty
            // string.
            return int2ip(wifiInfo.getIpAddress());
        } catch (Exception ex) {
            MLog.e(ex);
        }
        return "";
    }

    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public static String getWaterMark(){
        String uid = CommonApplication.getApp().getLastUid();
        String name = CommonApplication.getApp().getLastName();
        String appName = getApplicationName(CommonApplication.getApp());
        String mobile = CommonApplication.getApp().getPhone();
        CommonApplication.getApp().getMail();
        String author;
        // A phone longer than four characters contributes only its last four, so an 11-digit
        // number adds digits 8 to 11 right after the name. Otherwise the uid goes in parentheses,
        // as in name(uid), followed by the app label.
        if (!TextUtils.isEmpty(mobile)&&mobile.length()>4){
            author = name + mobile.substring(mobile.length()-4,mobile.length())+" "+appName;
        }else {
            author = name+"("+uid+") "+appName;
        }
        return  author;
    }
}
