/*
 * Produces a stable per-install device identifier and formats the Wi-Fi IPv4 address as dotted
 * text. getDeviceId first returns any identifier cached in the preferences file named after the
 * app package. If none is cached, it hashes the IMEI or device id when READ_PHONE_STATE is
 * granted, then tries ANDROID_ID, then a random UUID, and stores whichever it picks.
 * getLocalIpAddress passes the integer address from WifiInfo through int2ip.
 */
package com.branoro.common.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;

import java.util.UUID;

public class DeviceInfoUtil {
    /**
     * Preference key under which the chosen identifier is cached.
     */
    private static final String USER_UNIQUE_ID = "USER_UNIQUE_ID";

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String uniqueId = sharedPreferences.getString(USER_UNIQUE_ID, null);
        // A non-empty cached value wins, so once stored the identifier stays the same on later
        // calls.
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        try {
            int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (readPermission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm) {
                    String deviceId;
                    if (Build.VERSION.SDK_INT >= 26) {
                        deviceId = tm.getImei();
                    } else {
                        deviceId = tm.getDeviceId();
                    }
                    if (!TextUtils.isEmpty(deviceId)) {
                        // A name-based UUID maps the same hardware id to the same 36-character
                        // string every time, and only this hash, not the raw value, is stored.
                        uniqueId = UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Fall back to ANDROID_ID, then to a random UUID, and cache the result
            if (TextUtils.isEmpty(uniqueId) || TextUtils.equals(uniqueId, "null") || TextUtils.equals(uniqueId, "unknown")) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                uniqueId = TextUtils.isEmpty(androidId) ? null : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            }
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = UUID.randomUUID().toString();
            }
            // This runs in finally, so the chosen id is persisted even after an exception; apply
            // writes asynchronously.
            sharedPreferences.edit().putString(USER_UNIQUE_ID, uniqueId).apply();
        }
        return uniqueId;
    }

    public static String int2ip(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    public static String getLocalIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return int2ip(ipAddress);
        } catch (Exception e) {
            MLog.e(e);
        }
        // An empty string is returned when any step throws, for example a missing Wi-Fi service.
        return "";
    }

}
