/*
 * Bridges Weex page calls to native actions: opening another Weex page, reporting the signed-in
 * user's profile as JSON, showing a PDF viewer and opening a widget page. Each static method reads
 * its arguments from a fastjson object or array, then builds either an explicit Intent or a JSON
 * result, and answers through the JSCallback. getUserInfo1 runs on the caller's thread, may block
 * on a network avatar lookup and replies with a bare string. getUserInfo builds its JSON on a
 * background pool and replies with wrapped success or error results on the main thread. The avatar
 * URL is cached in ConfigBean and the organization record on the user object.
 */
package com.drarezo.weex.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarezo.http.result.Result;
import com.drarezo.weex.WXErrorResult;
import com.drarezo.weex.WXSuccessResult;
import com.branoro.IApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.im.sdk.MIMClient;
import com.branoro.map.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.rest.result.AvatarInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.AppUtil;
import com.branoro.web.WebAidlManger;
import com.branoro.web.impl.IModuleImpl;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.taobao.weex.bridge.JSCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@NBSInstrumented
public class MideaCommon {
    private static final int MAX_PAGE_SIZE = 500;

    /**
     * Copies the optional "param" object shallowly into a HashMap so it can travel as a
     * Serializable extra, normalizes the URL scheme, then launches the Weex page activity with the
     * URL as the intent data.
     */
    public static void openWeexPage(JSONObject options, Context activity, JSCallback callback) {
        String url = options.getString("weexUrl");
        String title = options.getString("title");
        Map<String, Object> param = new HashMap<>();

        // Keys and values are copied as fastjson returns them, so nested objects stay fastjson
        // types inside the map.
        if (options.containsKey("param")) {
            JSONObject addition = options.getJSONObject("param");
            Iterator<String> iterator = addition.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                param.put(key, addition.get(key));
            }
        }

        // An empty or null weexUrl only reports an error to the callback; no activity is started
        // and on success the callback is never invoked.
        if (TextUtils.isEmpty(url)) {
            callback.invoke("目标weex页面不能为空");
        } else {
            String scheme = Uri.parse(url).getScheme();
            StringBuilder sb = new StringBuilder();
            if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme) || TextUtils.equals("file", scheme)) {
                sb.append(url);
            } else {
                // scheme-relative or bare address: default to http
                sb.append("http:").append(url);
            }

            Uri uri = Uri.parse(sb.toString());
            // The target is named by class name in the calling context's package, so that activity
            // must be declared in this app.
            ComponentName cn = new ComponentName(activity, "com.drarezo.weex.WXPageActivity");
            Intent intent = new Intent();
            intent.setComponent(cn);
            intent.setData(uri);
            intent.putExtra("param", (Serializable) param);
            // Falls back to "weex page" when the title is missing or empty.
            intent.putExtra("title", TextUtils.isEmpty(title) ? "weex page" : title);
            activity.startActivity(intent);
            MLog.d("targetClz: " + url);
        }
    }


    /**
     * Builds the user profile JSON synchronously and passes it to the callback as plain text; the
     * whole body only runs while MapSDK reports a login, and any exception escaping the inner
     * guards turns into the localized failure message.
     */
    public static void getUserInfo1(Context mContext, JSCallback callback) {
        try {
            if (MapSDK.isLogin()) {
                MapUserInfo userInfo = MapSDK.getCurrentUser();
                org.json.JSONObject result = new org.json.JSONObject();
                result.put("uid", userInfo.getUid());// 工号
                try {
                    result.put("idm_token", "");
                } catch (Exception e) {
                    result.put("idm_token", null);
                    e.printStackTrace();
                }
                try {
                    result.put("Cookie", MapSDK.getAccessToken());
                } catch (Exception e) {
                    result.put("Cookie", null);
                    e.printStackTrace();
                }

                // cache the organization user on the current user
                if (userInfo.arg == null) {
                    // Looks up the organization record by uid and IM app key once and stores it on
                    // the user object so later calls skip the query; a null result is retried on
                    // the next call.
                    userInfo.arg = OrganizationUserDao.getInstance().queryForId(userInfo.getUid(), MIMClient.getAppKey());
                }
                OrganizationUser vcard = userInfo.arg != null ? (OrganizationUser) userInfo.arg : null;
                String extras = vcard != null ? vcard.getExtras() : "";
                // Example: extras {"vendorId":"V1"} adds vendorId "V1"; optString gives "" when
                // the key is absent, and text that is not JSON skips vendorId but the raw extras
                // are still added.
                if (!TextUtils.isEmpty(extras)) {
                    MLog.d("extra " + extras);
                    try {
                        result.put("vendorId", new org.json.JSONObject(extras).optString("vendorId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    result.put("extra", extras);
                }
                result.put("mail", userInfo.getEmail());//账号
                // The avatar cache key is per user ("sys_avatar" plus uid), so switching accounts
                // never reuses another user's avatar.
                String avatar = ConfigBean.getInstance().get("sys_avatar" + MapSDK.getCurrentUser().getUid(), "");
                if (TextUtils.isEmpty(avatar)) {//兼容
                    try {
                        // blockingFirst waits on the network call on the current thread; any
                        // failure, including a null data object, is swallowed and the avatar stays
                        // as read from the cache.
                        Result<AvatarInfo> avatarResult = MapSDK.provideMapRestClient(mContext).getUserAvatar().blockingFirst();
                        avatar = avatarResult.getData().getUrl();
                        // Only a non-empty URL is cached, so an empty answer makes the next call
                        // query the server again.
                        if (!TextUtils.isEmpty(avatar)) {
                            ConfigBean.getInstance().config("sys_avatar" + MapSDK.getCurrentUser().getUid(), avatar);
                        }
                    } catch (Throwable t) {

                    }
                }
                result.put("avatar", avatar);//头像
                result.put("cn", userInfo.getName());//姓名
                result.put("gender", userInfo.getSex());
                result.put("mobile", userInfo.getMobile());//手机号
                result.put("fullDeptName", userInfo.getFullDeptName());//部门全称
                result.put("departmentName", userInfo.getDeptName());//部门
                result.put("dept", userInfo.getDeptName());//部门名称,只取小部门、
                result.put("address", userInfo.getAddress());//地址
                MapUserInfo.UserExtras userExtras = userInfo.getExtras(MapUserInfo.UserExtras.class);
                if (userExtras != null) {
                    result.put("employeenumber", userExtras.getEmployeeNumber());//员工号
                    result.put("positionName", userExtras.getPositionName());//岗位
                }
                // The SSO token is the same access token as "Cookie", added only when a uid is
                // known.
                if (!TextUtils.isEmpty(MapSDK.getUid())) {//sso免登token
                    result.put("ssoToken", MapSDK.getAccessToken());
                }
                try {
                    result.put("idCard", "");
                } catch (Exception e) {
                    result.put("idCard", null);
                }
                if (callback != null) {
                    // The result is serialized to JSON text through the instrumentation helper.
                    callback.invoke(!(result instanceof org.json.JSONObject) ? result.toString() : NBSJSONObjectInstrumentation.toString(result));
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            if (callback != null)
                callback.invoke(mContext.getString(R.string.tips_plugin_userinfo_fail));
        }
    }


    /**
     * Asynchronous profile lookup: the login flag is read from the IApplication interface before
     * subscribing, the JSON is built on AppUtil.appPool(), and the callback runs on the Android
     * main thread.
     */
    public static void getUserInfo(Context mContext, JSCallback callback) {
        try {
            // Failures here, before the stream exists, are handled by the outer catch rather than
            // by the stream's error handler.
            IApplication iApplication = WebAidlManger.getInterface().getIApplication();
            MapUserInfo userInfo = MapSDK.getCurrentUser();
            // Observable.just evaluates isMapLogin() immediately on the calling thread; if the
            // user is not logged in or is null the filter drops the item, the stream completes
            // empty and neither callback branch runs.
            Observable.just(iApplication.isMapLogin()).filter(aBoolean -> aBoolean && userInfo != null)
                    .map(aBoolean -> {
                        org.json.JSONObject result = new org.json.JSONObject();

                        result.put("uid", userInfo.getUid());// 工号
                        String extras = "";
                        if (!TextUtils.isEmpty(extras)) {
                            MLog.d("extra " + extras);
                            try {
                                result.put("vendorId", new org.json.JSONObject(extras).optString("vendorId"));
                            } catch (Exception e) {
                                MLog.e(e);
                            }
                            result.put("extra", extras);
                        }
                        result.put("mail", userInfo.getEmail());//账号
                        result.put("avatar", userInfo.getAvatar());//头像
                        result.put("cn", userInfo.getName());//姓名
                        result.put("gender", userInfo.getSex());
                        result.put("mobile", userInfo.getMobile());//手机号
                        result.put("empId", userInfo.getUid());//员工号
                        result.put("fullDeptName", userInfo.getFullDeptName());//部门全路径名称、
                        result.put("departmentName", userInfo.getDeptName());//部门名称,只取小部门、
                        // Unlike getUserInfo1, "dept" carries the full department path here, while
                        // "departmentName" holds the short name.
                        result.put("dept", userInfo.getFullDeptName());
                        result.put("deptId", userInfo.getDeptCode());//部门code、
                        result.put("positionName", userInfo.getPositionName());//职位名称
                        result.put("address", userInfo.getAddress());//地址
                        result.put("employeenumber", userInfo.getUid());
                        // ssoToken comes from the IApplication interface, whereas extraToken below
                        // comes from MapSDK, so the two may differ.
                        if (!TextUtils.isEmpty(iApplication.getLastUid())) {//sso免登token
                            result.put("ssoToken", iApplication.getAccessToken());
                        }
                        String replayToken = MapSDK.getAccessToken();
                        if (!TextUtils.isEmpty(replayToken)) {
                            result.put("extraToken", replayToken);
                        }
                        return result;
                    })
                    .subscribeOn(AppUtil.appPool())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // A JSONException thrown inside map skips this branch and reaches the
                        // error handler below.
                        if (callback != null)
                            callback.invoke(new WXSuccessResult(!(result instanceof org.json.JSONObject) ? result.toString() : NBSJSONObjectInstrumentation.toString(result)));
                    }, throwable -> {
                        MLog.e(throwable);
                        if (callback != null)
                            callback.invoke(new WXErrorResult(mContext.getString(R.string.tips_plugin_userinfo_fail)));
                    });

        } catch (Exception e) {
            if (callback != null)
                callback.invoke(new WXErrorResult(mContext.getString(R.string.tips_plugin_userinfo_fail)));
        }
    }

    /**
     * Validates only that title and url are present, then hands the entire options object as JSON
     * text to the PDF display activity.
     */
    public static void showPDF(Context context, JSONObject options, JSCallback callback) {
        if (options != null) {
            String params = options.toString();
            String title = options.getString("title");
            String url = options.getString("url");
            // Both fields are required; if either is empty, only an error message goes back and
            // nothing is launched.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                callback.invoke("参数不正确");
            } else {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(context, "com.branoro.activity.PdfDisplayActivity");
                intent.setComponent(componentName);
                intent.putExtra("pdfs_json", params);
                context.startActivity(intent);
            }
        }
    }

    public static void showWidget(Context context, JSONArray params, JSCallback callback) {
        if (params != null) {
            try {
                // An empty array makes getString(0) throw, which the catch below reports as a
                // failure.
                String widgetId = params.getString(0);
                if (TextUtils.isEmpty(widgetId)) {
                    callback.invoke("widgetId参数不能为空");
                    return;
                }
                IModuleImpl iModule = new IModuleImpl();
                // The widget must be known to the local module store; an unknown identifier gets
                // the same reply as an empty one.
                com.branoro.map.sdk.model.ModuleInfo module = iModule.queryForIdentifier(widgetId);
                if (module == null) {
                    callback.invoke("widgetId参数不能为空");
                    return;
                }
                org.json.JSONObject jo = null;
                // Only an array of exactly two items stores the second as {"showWidgetKey": value}
                // in PluginBean's extras; longer arrays ignore everything after the id.
                if (params.size() == 2) {
                    String p1 = params.getString(1);
                    jo = new org.json.JSONObject();
                    jo.put("showWidgetKey", p1);
                    PluginBean.getInstance(context).setExtrasStr(NBSJSONObjectInstrumentation.toString(jo));
                }
                // The extras above are stored before the page is started, and the launch is marked
                // as coming from From.MAIN.
                WebHelper.intent(context)
                        .identifier(widgetId)
                        .from(From.MAIN)
                        .start();
                // The success reply only means the launch was requested without an exception.
                callback.invoke("成功");
            } catch (Exception e) {
                callback.invoke("失败");
            }
        }
    }
}
