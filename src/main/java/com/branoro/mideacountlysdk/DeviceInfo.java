/*
 * Static helpers that read device, network, locale and app package details, each read fresh on
 * every call. They are assembled into three JSONObject payloads: basic data, behavior data and
 * crash data. Most getters fall back to an empty string, a default or null instead of throwing.
 * The payload builders catch JSONException and return whatever fields were already put.
 */
package com.branoro.mideacountlysdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.branoro.common.sdk.util.DeviceInfoUtil;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * Returned by getChannel whenever reading the manifest meta-data throws.
	 */
	private static String DEFAULT_CHANNEL = "示例内部";
	/**
	 * 渠道：读取manifest中com.midea.countly.channel的meta-data值，失败时返回默认渠道
	 */
	public static String getChannel(Context ctx) {
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			// A null metaData bundle throws here and yields the default channel. A missing key
			// makes getString return null, and that null is returned as is.
			return appInfo.metaData.getString("com.branoro.countly.channel");
		} catch (Exception e) {
			return DEFAULT_CHANNEL;
		}
	}

	public static String getNetType(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		// Stays null for connected types other than WIFI and MOBILE, and for mobile subtypes not
		// listed below, which fall to the empty default branch.
		String strNetworkType = null;//2g/3g/4g/wifi/其他
		if (null != info) {
			
			switch (info.getType()) {

				case ConnectivityManager.TYPE_WIFI: {
					strNetworkType = "WIFI";
				}
				break;

				case ConnectivityManager.TYPE_MOBILE: {

					switch (info.getSubtype()) {

						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN://2g
							strNetworkType = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA://3g
							strNetworkType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE://4g
							strNetworkType =  "4G";
							break;
						case TelephonyManager.NETWORK_TYPE_UNKNOWN://未知网络
							strNetworkType =  "未知网络";
							break;
						default:

					}

				}
				break;
			}
		} else {
			// No active network at all is reported as "outofnetwork", distinct from the null
			// result above.
			strNetworkType = "outofnetwork";
		}
		return strNetworkType;
	}

	public static String NetworkOperate(Context context) {
		String IMSI = null;
		try {
			// IMSI的前5位（MCC+MNC）标识网络运营商
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (null != telManager) {
				// Without READ_PHONE_STATE the IMSI stays null and the method returns "". With it,
				// a 15-digit IMSI is cut to its first 5 characters.
				if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
					IMSI = telManager.getSubscriberId();
					if (null != IMSI && IMSI.length() >= 5) {
						IMSI = IMSI.substring(0, 5);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a SecurityException from the telephony call, also ends as "".
			IMSI = null;
		}
		if (null == IMSI) {
			IMSI = "";
		}
		return IMSI;
	}

	/**
	 * @Description: 操作系统版本
	 */
	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * @Description: 设备类型
	 */
	public static String getDevice() {
		return android.os.Build.MODEL;
	}

	/**
	 * @Description: Resolution：分辨率；如320,480;
	 */
	public static String getResolution(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Width then height in pixels; a 1080 by 1920 display gives "1080,1920".
		return dm.widthPixels + "," + dm.heightPixels;
	}

	/**
	 * @Description: Density：DPI(Dots Per Inch 每英寸点数):屏幕像素密度 如153、160、240
	 */
	public static String getDensity(Context context) {
		String str = "";
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// densityDpi values of 280 or 360, and any value not listed, leave str as "".
		switch (dm.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				str = "LDPI";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				str = "MDPI";
				break;
			case DisplayMetrics.DENSITY_TV:
				str = "TVDPI";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				str = "HDPI";
				break;
			case DisplayMetrics.DENSITY_280:
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				str = "XHDPI";
				break;
			case DisplayMetrics.DENSITY_360:
				break;
			case DisplayMetrics.DENSITY_400:
				str = "XMHDPI";
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				str = "XXHDPI";
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				str = "XXXHDPI";
				break;
		}
		return str;
	}

	/**
	 * @Description: 运营商(获取失败返回空串)
	 */
	public static String getCarrier(Context context) {
		String carrier = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != tm) {
			carrier = tm.getNetworkOperatorName();
		}
		// A null or empty operator name becomes "", so callers never get null.
		if (null == carrier || carrier.length() == 0) {
			carrier = "";
		}
		return carrier;
	}

	/**
	 * @Description: 语言区域
	 */
	public static String getLocale() {
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		String country = l.getCountry();
		StringBuilder sb = new StringBuilder();
		// Example: language "en" and country "US" give "en_US"; an empty country gives "en_".
		sb.append(language).append("_").append(country);
		return sb.toString();
	}

	/**
	 * @Description: 返回当前应用的版本名
	 */
	public static String getAppVersionName(Context context) {
		// 获取packagemanager的实例
		final PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0表示不获取额外信息
		PackageInfo packInfo;
		// "1.0" is kept only when the package lookup throws NameNotFoundException.
		String version = "1.0";
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return version;
	}

	/**
	 * @Description: 返回当前应用的版本号
	 */
	public static String getAppVersionCode(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		// The code 1 is returned as "1" when the package lookup fails; otherwise versionCode is
		// converted to a string.
		int version = 1;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return String.valueOf(version);
	}

	/**
	 * @Description: 返回当前应用程序名
	 */
	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		// A package name containing ".test" gets the label followed by the literal suffix shown.
		if (DeviceInfo.getAppPackageName(context).contains(".test")) {//如果是测试版本号则添加文字
			return packageManager.getApplicationLabel(applicationInfo) + "测试";
		} else {
			return (String) packageManager.getApplicationLabel(applicationInfo);
		}
	}

	/**
	 * @Description: 返回当前程序的包名
	 */
	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * @Description: 设备品牌
	 */
	public static String getBrand() {
		return android.os.Build.BRAND;
	}


	/**
	 * @return 设备的唯一标识
	 */
	public static String getImei(Context context) {
		// The value is whatever DeviceInfoUtil.getDeviceId returns for this context.
		return DeviceInfoUtil.getDeviceId(context);
	}

	public static long getActionTime() {
		// Wall-clock milliseconds since the epoch, used as action_create_time in every payload.
		return System.currentTimeMillis();
	}

	public static String getPageName(Activity context) {
		// getLocalClassName gives the activity class name relative to the app package.
		return context
				.getLocalClassName();
	}


	/**
	 * 获取设备的IP地址
	 */
	public static String getHostIP() {

		String hostIp = null;
		try {
			Enumeration nis = NetworkInterface.getNetworkInterfaces();
			InetAddress ia = null;
			// The break only leaves the address loop. A later interface can therefore overwrite
			// hostIp, so the result is the first non-loopback IPv4 address of the last interface
			// that has one.
			while (nis.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					ia = ias.nextElement();
					if (ia instanceof Inet6Address) {
						continue;// skip ipv6
					}
					String ip = ia.getHostAddress();

					// 过滤掉127.0.0.1
					if (!"127.0.0.1".equals(ip)) {
						hostIp = ia.getHostAddress();
						break;
					}
				}
			}
		} catch (SocketException e) {
			Log.i("DeviceInfo", "SocketException");
			e.printStackTrace();
		}
		// Null when no such address exists or when listing the interfaces throws SocketException.
		return hostIp;

	}

	/**
	 * @Description: 获取基础数据的json
	 */
	public static JSONObject getBasicDataJson(Context context) {
		// Puts 14 fields. On Android's JSONObject, putting a null value leaves that key out, so a
		// null IP address or network type is simply absent. action_erro is always "".
		JSONObject object = new JSONObject();
		try {
			object.put("app_name", getApplicationName(context));//应用名称
			object.put("app_version", getAppVersionName(context));//应用版本
			object.put("action_create_time", getActionTime());//触发时间
			object.put("action_erro", "");//动作结果信息
			object.put("install_way", getChannel(context));//安装渠道
			object.put("opt_system_version", getOSVersion());//操作系统版本
			object.put("opt_system_type", getOS());//操作系统类型
			object.put("network_type", getNetType(context));//网络类型 2g/3g/4g/wifi/其他
			object.put("network_operator", NetworkOperate(context));//网络运营商
			object.put("device_resolution", getResolution(context));//设备分辩率
			object.put("device_brand", getBrand());//设备品牌
			object.put("device_type", getDevice());//设备型号
			object.put("ip_address", getHostIP());//设备IP地址
			object.put("device_imei",getImei(context));//设备的imei
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 获取行为数据的json
	 */
	public static JSONObject getBehaviorData(Context context) {
		// Puts 7 fields: app name and version, brand, model, device id, resolution and time.
		JSONObject object = new JSONObject();
		try {
			object.put("app_name", getApplicationName(context));//应用名称
			object.put("app_version", getAppVersionName(context));//应用版本
			object.put("device_brand", getBrand());//设备品牌
			object.put("device_type", getDevice());//设备型号
			object.put("device_imei",getImei(context));
			object.put("device_resolution", getResolution(context));
			object.put("action_create_time", getActionTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 获取奔溃日志数据json
	 */
	public static JSONObject getCrashData(Context context) {
		// Puts 11 fields, adding OS and network details to the behavior fields; the stack trace
		// itself is not part of this object.
		JSONObject object = new JSONObject();
		try {
			object.put("opt_system_type", getOS());
			object.put("opt_system_version", getOSVersion());
			object.put("network_type", getNetType(context));
			object.put("network_operator", NetworkOperate(context));
			object.put("app_name", getApplicationName(context));
			object.put("app_version", getAppVersionName(context));
			object.put("device_brand", getBrand());
			object.put("device_type", getDevice());
			object.put("device_imei",getImei(context));
			object.put("device_resolution", getResolution(context));
			object.put("action_create_time", getActionTime());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Constant value used as opt_system_type in the basic and crash payloads.
	 */
	public static String getOS() {
		return "android";
	}
}
