/*
 * Answers a Weex request for device details. It first asks at runtime for the phone-state and
 * Wi-Fi-state permissions. When the request reports success, it gathers app, hardware, network and
 * location facts into an org.json object and passes that object to the script callback. Each
 * system-service probe sits in its own try block, so a failure is logged and the remaining keys
 * are still filled. When the request reports failure, the callback instead gets a short message
 * for each permission still missing.
 */
package com.drarezo.weex.module

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.common.sdk.log.MLog
import com.branoro.common.sdk.util.DeviceInfoUtil
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils
import com.branoro.commonui.AppManager
import com.branoro.web.WebAidlManger
import com.branoro.wrap.R
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import org.json.JSONObject

class CommonModule : WXModule() {

    @SuppressLint("CheckResult")
    @JSMethod(uiThread = true)
    fun getDeviceInfo(jsCallback: JSCallback?) {
        // The application's base context serves every system-service lookup, permission check and
        // toast below.
        val appContext = ConnectApplication.getAppContext()
        val baseContext = appContext.baseContext
        // The !! throws when no activity is current, before any permission request is made.
        val activity = AppManager.getCurrentActivity()!!
        RxPermissionsUtils.request(activity,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE)
                .subscribe({ aBoolean ->
                    if (aBoolean) {

                        var isMockData = false
                        val iApplication = WebAidlManger.getInterface().iApplication!!
                        val device = JSONObject()
                        device.put("appKey", iApplication.appkey)
                        device.put("appVersion", iApplication.appVersion)
                        device.put("appName", iApplication.appName)
                        device.put("deviceName", Build.MANUFACTURER)// 手机厂商
                        val deviceId = DeviceInfoUtil.getDeviceId(baseContext)
                        // An empty or "unknown" id only triggers a toast; the value is still
                        // stored under deviceId.
                        if (TextUtils.isEmpty(deviceId) || TextUtils.equals(deviceId, "unknown")) {
                            ToastUtils.showShort(baseContext, baseContext.getString(R.string.no_read_phone_state_tip))
                        }
                        device.put("deviceId", deviceId)
                        device.put("deviceIp", DeviceInfoUtil.getLocalIpAddress(baseContext))
                        // org.json drops a key put with a null value, so sessionKey is absent from
                        // the result.
                        device.put("sessionKey", null)
                        device.put("platform", "android")
                        try {
                            val wifiManager = baseContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            if (wifiManager != null) {
                                val wifiState = wifiManager.wifiState
                                // Reduces to ENABLING or ENABLED, because the three excluded
                                // states can never match those two; for example,
                                // WIFI_STATE_ENABLED gives true and WIFI_STATE_DISABLED gives
                                // false.
                                device.put("WifiState", wifiState != WifiManager.WIFI_STATE_DISABLING && wifiState != WifiManager.WIFI_STATE_DISABLED && wifiState != WifiManager.WIFI_STATE_UNKNOWN && (wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED))
                                val wifiInfo = wifiManager.connectionInfo
                                if (wifiInfo != null) {
                                    device.put("mac", wifiInfo.macAddress)
                                    val ip = wifiInfo.ipAddress
                                    device.put("ip", StringBuilder().append(ip and 0xFF).append(".").append(ip shr 8 and 0xFF).append(".").append(ip shr 16 and 0xFF).append(".").append(ip shr 24 and 0xFF).toString())
                                }
                            }
                        } catch (e: Exception) {
                            MLog.e(e)
                        }
                        try {
                            // Checked again here because reading deviceId from TelephonyManager
                            // needs READ_PHONE_STATE; without it the imei key is left out.
                            if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                val telephonyManager = baseContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                val imei = telephonyManager.deviceId
                                device.put("imei", imei)
                            }
                        } catch (e: Exception) {
                            MLog.e(e)
                        }
                        device.put("mobileType", Build.MODEL)
                        device.put("cpuName", "")
                        try {
                            val locationManager = baseContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                            val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                            // True when either the GPS or the network provider is on.
                            device.put("GpsState", gps || network)
                            // The mock-location setting is read only below API 18; on newer
                            // systems mockLocation stays false.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                isMockData = Settings.Secure.getInt(baseContext.contentResolver, Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0
                            }
                            device.put("mockLocation", isMockData)
                        } catch (e: Exception) {
                            MLog.e(e)
                        }
                        jsCallback?.invoke(device)
                    } else {
                        // The two checks are independent, so one or two messages may be sent; if
                        // both permissions are held, nothing is sent.
                        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            jsCallback?.invoke("can not read device info")
                        }
                        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                            jsCallback?.invoke("can not read wifi info")
                        }
                    }

                }, { MLog.e(it) })
    }
}
