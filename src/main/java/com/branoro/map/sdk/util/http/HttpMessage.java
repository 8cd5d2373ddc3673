/*
 * Loads two property sets once from raw resources, one English and one Chinese, and returns the
 * one matching the device's current language. getInstance builds a single shared instance on its
 * first call and keeps the Context it was given then.
 */
package com.branoro.map.sdk.util.http;

import android.content.Context;

import com.branoro.map.R;
import com.branoro.map.sdk.util.PropertiesUtil;

import java.util.Locale;

public class HttpMessage {	
	
	public static HttpMessage mInstance = null;
	/**
	 * 错误提示中英文资源prop
	 */
	private PropertiesUtil pEn, pCn; 
	
	private Context mContext;
		
	public static HttpMessage getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HttpMessage(context);
		}
		return mInstance;
	}
	
	private HttpMessage(Context context){
		this.mContext=context;
		pEn = PropertiesUtil.readProperties(mContext, R.raw.msg_en); 
		pCn = PropertiesUtil.readProperties(mContext, R.raw.msg_cn);
	}
	
	/**
	 * 获取当前语言错误对应资源prop
	 */
	public PropertiesUtil getHttpProperties() {
		Locale current_locale = getCurrentLocale(mContext);
		
		String current_language = current_locale.getLanguage();
		// Only English selects the English set; any other language, Chinese included, falls back
		// to the Chinese set.
		if(current_language.equals(Locale.ENGLISH.getLanguage())) {
			return pEn;
		} else {
			return pCn;
		}
	}
	
	
	/**
	 * 返回系统当前语言
	 */
	public static Locale getCurrentLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}
}
