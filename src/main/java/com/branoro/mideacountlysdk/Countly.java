/*
 * Collects app analytics events and queues them for posting to a server. After init supplies the
 * context, server URL and app key, each public event method feeds a private builder. The builder
 * starts from a device JSON from DeviceInfo, adds user, location and action fields, wraps the
 * result as a form body with a topic, and passes it to tick. tick submits a CountlySender to a
 * lazily created single-thread executor, so events post one at a time in call order. User data and
 * location set through initUser and setLocation are shared state that later events read until
 * replaced, and logout clears the user.
 */
package com.branoro.mideacountlysdk;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Countly {
	
	/**
	 * Static, so it is shared with CountlySender, which reads it to decide whether to log
	 * responses; it starts true, so logging stays on until setIsDebug(false).
	 */
	public static boolean isDebug = true;
	private Context context;
	private String serverUrl;
	private String appKey;
	private String latitude;
	private String longitude;
	/**
	 * Set by initUser and cleared after a logout event is built; null means events carry no user
	 * fields.
	 */
	private UserData userData;
	private CountlyStore countlyStore;
	private ExecutorService executor;
	private CrashHandler crashHandler;
	private String hostIp;
	/**
	 * Holder idiom: the instance is created the first time sharedInstance touches this class, and
	 * class initialization guarantees it is created once.
	 */
	private static final class SingletonHolder {
		static final Countly instance = new Countly();
	}
	
	/**
	 * 获取Countly单例对象
	 */
	public static Countly sharedInstance() {
		return SingletonHolder.instance;
	}
	
	private Countly() {
	
	}
	
	/**
	 * 初始化
	 * @param context Application context
	 * @param serverUrl server url
	 * @param appKey app's key
	 */
	public void init(final Context context, final String serverUrl, final String appKey) {
		// No network or thread starts here. serverUrl gates sending in tick and context gates each
		// builder method, so events raised before init are dropped.
		this.context = context;
		this.serverUrl = serverUrl;
		this.appKey = appKey;
	}
	
	/**
	 * 登录成功
	 */
	public void loginSuccess() {
		basicData(BasicDataType.LOGIN, ActionResult.SUCCESS);
	}
	
	/**
	 * 登录失败
	 */
	public void loginFail() {
		basicData(BasicDataType.LOGIN, ActionResult.FAIL);
	}
	
	/**
	 * 注销
	 */
	public void logout() {
		basicData(BasicDataType.LOGOUT, ActionResult.SUCCESS);
	}
	
	/**
	 * 启动应用
	 * @param applink 启动链接
	 */
	public void startUp(String applink) {
		// The link travels as the extra_data field of the startup event.
		basicData(BasicDataType.STARTUP, ActionResult.SUCCESS, applink);
	}
	
	/**
	 * 启动应用
	 */
	public void startUp() {
		basicData(BasicDataType.STARTUP, ActionResult.SUCCESS);
	}
	
	/**
	 * 安装应用
	 */
	public void install() {
		basicData(BasicDataType.INSTALL, ActionResult.SUCCESS);
	}
	
	/**
	 * 应用进入后台
	 */
	public void background() {
		basicData(BasicDataType.BACKGROUND, ActionResult.SUCCESS);
	}
	
	/**
	 * 点击事件
	 * @param pageName 页面名称
	 * @param buttonName 按钮名称
	 */
	public void onClick(String pageName, String buttonName) {
		behaviorData(ActionType.CLICK, pageName, buttonName);
	}
	
	/**
	 * 长按事件
	 * @param pageName 页面名称
	 * @param buttonName 按钮名称
	 */
	public void onLongClick(String pageName, String buttonName) {
		behaviorData(ActionType.LONG_CLICK, pageName, buttonName);
	}
	
	/**
	 * 自定义事件
	 * @param pageName 页面名称
	 * @param buttonName 按钮名称
	 */
	public void customEvent(String pageName, String buttonName) {
		behaviorData(ActionType.CUSTOM_EVENT, pageName, buttonName);
	}
	
	/**
	 * 向左滑动事件
	 * @param pageName 页面名称
	 * @param buttonName 按钮名称
	 */
	public void slidingLeft(String pageName, String buttonName) {
		behaviorData(ActionType.SLIDING_LEFT, pageName, buttonName);
	}
	
	/**
	 * 向右滑动事件
	 * @param pageName 页面名称
	 * @param buttonName 按钮名称
	 */
	public void slidingRight(String pageName, String buttonName) {
		behaviorData(ActionType.SLIDING_RIGHT, pageName, buttonName);
	}
	
	/**
	 * h5点击事件
	 * @param actionType 动作类型
	 * @param pageName 页面名称
	 * @param buttonName 按钮名称
	 * @param identify 标识
	 * @param widgetName 小部件名称
	 * @param widgetVersion 小部件版本
	 */
	public void h5Action(String actionType, String pageName, String buttonName, String identify, String widgetName, String widgetVersion) {
		h5BehaviorData(actionType, pageName, buttonName, identify, widgetName, widgetVersion);
	}
	
	/**
	 * h5点击事件
	 * @param jsonStr 数据
	 */
	public void h5Action(String jsonStr) {
		h5BehaviorData(jsonStr);
	}
	
	/**
	 * H5上报webView插件执行结果
	 * @param pluginName 插件名称
	 * @param params 返回参数
	 */
	public void webPluginExecute(String pluginName, JSONArray params) {
		// Handed off to H5PluginReport without touching the context, user or location state held
		// here.
		H5PluginReport.execute(pluginName, params);
	}
	
	/**
	 * 上报基础数据
	 * @param basicType 基础数据类型
	 * @param actionResult 动作结果
	 */
	private void basicData(BasicDataType basicType, ActionResult actionResult) {
		// A null extra leaves extra_data out of the JSON, since org.json's put removes a key when
		// given a null value.
		basicData(basicType, actionResult, null);
	}
	
	/**
	 * 上报基础数据
	 * @param basicType 基础数据类型
	 * @param actionResult 动作结果
	 * @param extraData 附加信息
	 */
	private void basicData(BasicDataType basicType, ActionResult actionResult, String extraData) {
		if (context == null) {
			return;
		}
		JSONObject basicDataJson = DeviceInfo.getBasicDataJson(context);
		try {
			// Optional user fields are added only when set, so post or role are left out rather
			// than sent empty; user_name is put unconditionally, and a null name likewise drops
			// the key.
			UserData userData = getUserData();
			if (userData != null) {
				if (userData.getUser_post()!=null) {
					basicDataJson.put("user_post", userData.getUser_post());
				}
				if (userData.getUser_role()!=null) {
					basicDataJson.put("user_role", userData.getUser_role());
				}
				if (userData.getUser_account()!=null) {
					basicDataJson.put("user_account", userData.getUser_account());
				}
				if (userData.getUser_dept()!=null) {
					basicDataJson.put("user_dept", userData.getUser_dept());
				}
				if (userData.getUser_deptNo()!=null) {
					basicDataJson.put("user_dept_number", userData.getUser_deptNo());
				}
				basicDataJson.put("user_name", userData.getUser_cn());
			}
			// Example: loginFail gives action_type "login" and action_result "失败", sent under the
			// app_base_action topic.
			String actionType = "";
			if (basicType == BasicDataType.LOGIN) {
				actionType = "login";
			}
			if (basicType == BasicDataType.LOGOUT) {
				actionType = "logout";
			}
			if (basicType == BasicDataType.STARTUP) {
				actionType = "startup";
			}
			if (basicType == BasicDataType.INSTALL) {
				actionType = "install";
			}
			if (basicType == BasicDataType.BACKGROUND) {
				actionType = "background";
			}
			basicDataJson.put("action_type", actionType);
			
			String actionResultStr = "";
			if (actionResult == ActionResult.SUCCESS) {
				actionResultStr = "成功";
			}
			if (actionResult == ActionResult.FAIL) {
				actionResultStr = "失败";
			}
			basicDataJson.put("action_result", actionResultStr);
			
			basicDataJson.put("app_key", appKey);
			// Coordinates come from setLocation and are included only when non-empty; behavior
			// events never carry them.
			if (latitude!=null && latitude.length()>0) {
				basicDataJson.put("location_gps_lat", latitude);
			}
			if (longitude!=null && longitude.length()>0) {
				basicDataJson.put("location_gps_long", longitude);
			}
			basicDataJson.put("extra_data", extraData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Clearing happens after the JSON is filled, so the logout event itself still carries the
		// departing user's fields, and later events carry none.
		if (basicType == BasicDataType.LOGOUT) {
			setUserData(null);
		}
		if (isDebug) {
			Log.d("USER_ACTION", "参数:" + basicDataJson.toString());
		}
		// Encoded as a form body whose msgJson value is the URL-encoded JSON, matching the form
		// content type that CountlySender sets.
		String eventData = "msgJson=" + URLEncoder.encode(basicDataJson.toString()) + "&topic=app_base_action";
		tick(eventData);
	}
	
	/**
	 * 上报行为数据
	 * @param actionType actionType
	 * @param pageName pageName
	 * @param buttonName buttonName
	 */
	private void behaviorData(ActionType actionType, String pageName, String buttonName) {
		if (context == null) {
			return;
		}
		JSONObject behaviorJson = DeviceInfo.getBehaviorData(context);
		try {
			// CUSTOM_EVENT maps to "click" here, but it is told apart by the action_name field and
			// the user_custom_action topic below.
			behaviorJson.put("action_type", getActionType(actionType, buttonName));
			behaviorJson.put("button_link_name", buttonName);
			behaviorJson.put("page_name", pageName);
			if (actionType==ActionType.CUSTOM_EVENT) {
				behaviorJson.put("action_name", buttonName);
			}
			// Unlike basic events, only the account and department fields are copied, and
			// user_account is put even when null.
			if (userData!=null) {
				behaviorJson.put("user_account", userData.getUser_account());
				if (userData.getUser_dept()!=null) {
					behaviorJson.put("user_dept", userData.getUser_dept());
				}
				if (userData.getUser_deptNo()!=null) {
					behaviorJson.put("user_dept_number", userData.getUser_deptNo());
				}
			}
			behaviorJson.put("opt_system_type", "android");
			behaviorJson.put("app_key", appKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isDebug) {
			Log.d("USER_ACTION", "参数:" + behaviorJson.toString());
		}
		String topic = "user_action";
		if (actionType == ActionType.CUSTOM_EVENT) {
			topic = "user_custom_action";
		}
		String eventData = "msgJson=" + URLEncoder.encode(behaviorJson.toString()) + "&topic=" + topic;
		tick(eventData);
	}
	
	/**
	 * 上报行为数据
	 * @param actionType actionType
	 * @param pageName pageName
	 * @param buttonName buttonName
	 * @param identify identify
	 * @param widgetName widgetName
	 * @param widgetVersion widgetVersion
	 */
	private void h5BehaviorData(String actionType, String pageName, String buttonName, String identify, String widgetName, String widgetVersion) {
		if (context == null) {
			return;
		}
		JSONObject behaviorJson = DeviceInfo.getBehaviorData(context);
		try {
			// The action type arrives as a free string from the page and is sent without mapping,
			// always under the user_action topic.
			behaviorJson.put("action_type", actionType);
			behaviorJson.put("button_link_name", buttonName);
			behaviorJson.put("page_name", pageName);
			behaviorJson.put("identifier", identify);
			behaviorJson.put("widget_name", widgetName);
			behaviorJson.put("widget_version", widgetVersion);
			behaviorJson.put("opt_system_type", "android");
			if (userData!=null) {
				behaviorJson.put("user_account", userData.getUser_account());
				if (userData.getUser_dept()!=null) {
					behaviorJson.put("user_dept", userData.getUser_dept());
				}
				if (userData.getUser_deptNo()!=null) {
					behaviorJson.put("user_dept_number", userData.getUser_deptNo());
				}
			}
			behaviorJson.put("app_key", appKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isDebug) {
			Log.d("USER_ACTION", "参数:" + behaviorJson.toString());
		}
		String topic = "user_action";
		String eventData = "msgJson=" + URLEncoder.encode(behaviorJson.toString()) + "&topic=" + topic;
		tick(eventData);
	}
	
	/**
	 * 上报h5行为自定义数据
	 * @param jsonData json
	 */
	private void h5BehaviorData(String jsonData) {
		if (context == null) {
			return;
		}
		JSONObject behaviorJson = DeviceInfo.getBehaviorData(context);
		try {
			behaviorJson.put("opt_system_type", "android");
			if (userData!=null) {
				behaviorJson.put("user_account", userData.getUser_account());
				if (userData.getUser_dept()!=null) {
					behaviorJson.put("user_dept", userData.getUser_dept());
				}
				if (userData.getUser_deptNo()!=null) {
					behaviorJson.put("user_dept_number", userData.getUser_deptNo());
				}
			}
			behaviorJson.put("app_key", appKey);
			// The caller's keys are merged last, so they overwrite defaults such as app_key or
			// opt_system_type, and getString coerces each value to a string. If jsonData fails to
			// parse, the exception skips the merge, but the event is still sent with the default
			// fields.
			JSONObject jsonObject = new JSONObject(jsonData);
			for (Iterator<?> i = jsonObject.keys(); i.hasNext();) {
				String key = (String) i.next();
				behaviorJson.put(key, jsonObject.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isDebug) {
			Log.d("USER_ACTION", "参数:" + behaviorJson.toString());
		}
		String topic = "user_custom_action";
		String eventData = "msgJson=" + URLEncoder.encode(behaviorJson.toString()) + "&topic=" + topic;
		tick(eventData);
	}
	
	/**
	 * 上报crash数据
	 * @param crashLog 崩溃信息
	 */
	protected void crashReport(String crashLog) {
		if (context == null) {
			return;
		}
		// Carries the crash text and, when a user is set, only the account.
		JSONObject crashJson = DeviceInfo.getCrashData(context);
		try {
			if (userData!=null) {
				crashJson.put("user_account", userData.getUser_account());
			}
			crashJson.put("action_erro_describe", crashLog);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isDebug) {
			Log.d("USER_ACTION", "参数:" + crashJson.toString());
		}
		String topic = "erro_msg_report";
		// 数据已拼装，但不发送
		String eventData = "msgJson=" + URLEncoder.encode(crashJson.toString()) + "&topic=" + topic;
	}
	
	/**
	 * 初始化用户数据
	 * @param user_account 账号
	 * @param user_dept 部门
	 * @param user_post 岗位
	 * @param user_role 角色
	 * @param user_deptNo 部门编号
	 * @param user_cn name
	 */
	public void initUser(String user_account, String user_dept, String user_post, String user_role, String user_deptNo, String user_cn) {
		// A fresh object replaces any previous user, so fields omitted here become null rather
		// than keeping their old values.
		UserData userData = new UserData();
		userData.setUser_account(user_account);
		userData.setUser_dept(user_dept);
		userData.setUser_post(user_post);
		userData.setUser_role(user_role);
		userData.setUser_deptNo(user_deptNo);
		userData.setUser_cn(user_cn);
		setUserData(userData);
	}
	

	private UserData getUserData() {
		return userData;
	}

	private void setUserData(UserData userData) {
		this.userData = userData;
	}
	
	
	
	/**
	 * 设置经纬度
	 * @param latitude 维度
	 * @param longitude 经度
	 */
	public void setLocation(String latitude, String longitude) {
		// Passing null or empty strings stops the coordinates from being sent with later basic
		// events.
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * 设置是否开始Debug模式
	 * @param isDebug 是否Debug模式
	 */
	public void setIsDebug(boolean isDebug) {
		// Writes the static flag, so the change applies everywhere, including CountlySender's
		// response logging, not just this instance.
		Countly.isDebug = isDebug;
	}
	
	public enum ActionType {
		CLICK, LONG_CLICK, SLIDING_LEFT, SLIDING_RIGHT, CUSTOM_EVENT, H5_ACTION
	}
	
	public enum BasicDataType {
		LOGIN, LOGOUT, STARTUP, INSTALL, BACKGROUND
	}
	
	
	public enum ActionResult {
		SUCCESS, FAIL
	}
	
	/**
	 * Maps the enum to the action_type string that is sent; H5_ACTION echoes buttonName as the
	 * type.
	 */
	private String getActionType(ActionType actionType, String buttonName) {
		String actionTypeStr = "";
		switch (actionType) {
		case CLICK:
			actionTypeStr = "click";
			break;
		case LONG_CLICK:
			actionTypeStr = "long_click";
			break;
		case SLIDING_LEFT:
			actionTypeStr = "sliding_left";
			break;
		case SLIDING_RIGHT:
			actionTypeStr = "sliding_right";
			break;
		case CUSTOM_EVENT:
			actionTypeStr = "click";
			break;
		case H5_ACTION:
			actionTypeStr = buttonName;
			break;
		default:
			break;
		}
		return actionTypeStr;
	}
	
	/**
	 * Drops the event when no server URL is set. The executor is created on the first send and
	 * kept, and its single worker thread posts events one after another in submission order.
	 */
	void tick(final String eventData) {
		if(serverUrl == null) return;
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.submit(new CountlySender(eventData, serverUrl));
	}
	
}
