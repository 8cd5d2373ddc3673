/*
 * Exposes native services to a Cordova web page through one execute dispatcher keyed by the action
 * string. The services are AES and RSA helpers, a signed query URL builder, string storage in the
 * app's shared preferences, version queries and update triggers, analytics reporting, and camera
 * screens for live detection, ID card and bank card recognition, plus a wallet pay page and token
 * login. Immediate actions answer through the passed CallbackContext. Screen-launching actions
 * answer later from onActivityResult, matched by request code through mCallbackContext. Token
 * login and live-detection feedback go through the default EventBus via the two nested classes.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.drarezo.http.result.Result;
import com.branoro.IApplication;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.commonui.event.WTokenEvent;
import com.branoro.commonui.event.WTokenStartEvent;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.IPermissionCallback;
import com.branoro.web.finace.utils.AESCoderUtil;
import com.branoro.web.finace.utils.RSACoderUtil;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Random;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MideaFinancePlugin extends CordovaPlugin {

    /**
     * Set at the start of every execute call, whatever the action. onActivityResult answers
     * through it, so an execute call made while a launched screen is still open replaces the
     * context that screen's result will reach.
     */
    private CallbackContext mCallbackContext;

    /**
     * Request codes passed to cordova.startActivityForResult; onActivityResult branches on them,
     * so all four must stay distinct.
     */
    private static final int START_LIVEDETECT = 100;
    private static final int OPENPAYPAGE = 110;

    private final static int VERIFY_ID_CARD = 101;    // 身份证识别
    private final static int VERIFY_BANK_CARD = 102;  // 银行卡识别

    /**
     * Returning false tells Cordova the action is not handled by this plugin; every branch that
     * does return true has already answered the page or arranged a later answer.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Asynchronous branches capture the callbackContext parameter directly; only
        // onActivityResult depends on this stored copy.
        mCallbackContext = callbackContext;

        // ========== AES 加解密 begin ======================================================================

        if (TextUtils.equals(action, "AESEncrypt")) { // 加密
            try {
                // optJSONObject gives null when the first argument is missing or not an object,
                // and optString gives "" for missing keys; a null object throws inside the try, so
                // the page gets an empty error instead of a crash.
                JSONObject optJSONObject = args.optJSONObject(0);
                callbackContext.success(AESCoderUtil.encrypt(optJSONObject.optString("key"), optJSONObject.optString("iv"), optJSONObject.optString("data")));
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;

        } else if (TextUtils.equals(action, "AESDecrypt")) {  // 解密
            try {
                JSONObject optJSONObject = args.optJSONObject(0);
                callbackContext.success(AESCoderUtil.decrypt(optJSONObject.optString("key"), optJSONObject.optString("iv"), optJSONObject.optString("data")));
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        }
        // RSA 加解密
        else if (TextUtils.equals(action, "RSAEncrypt")) { // 加密
            try {
                JSONObject optJSONObject = args.optJSONObject(0);
                // The public key depends on isDebugMode, so test and release packages encrypt with
                // different keys.
                callbackContext.success(RSACoderUtil.encryptByPublicKey(
                        getRSAPublicKey(),      // rsa 公钥
                        optJSONObject.optString("data"))
                );
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;

        } else if (TextUtils.equals(action, "RSADecrypt")) {  // 解密
            try {
                JSONObject optJSONObject = args.optJSONObject(0);
                // Uses the same build-dependent public key as RSAEncrypt; any failure inside
                // RSACoderUtil ends in the empty error below.
                callbackContext.success(RSACoderUtil.decryptByPublicKey(
                        getRSAPublicKey(), optJSONObject.optString("data"))
                );
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        }
        // 拼接带RSA签名的url
        else if (TextUtils.equals(action, "getSecurityKeyUrl")) {
            try {
                JSONObject optJSONObject = args.optJSONObject(0);
                String baseUrl = optJSONObject.optString("baseUrl");
                String keygroup = optJSONObject.optString("keygroup");
                String keyversion = optJSONObject.optString("keyversion");
                // These ids are chosen by the same isDebugMode test as getRSAPublicKey, so each
                // key group and version travels with its matching key; change them together.
                String asymmkeygroup = isDebugMode() ? "10001" : "100000";
                String asymmkeyversion = isDebugMode() ? "1467264864886" : "1470624475451";
                String publicKey = getRSAPublicKey();
                // source is a fresh timestamp plus three random characters, so each generated URL
                // carries a different source and signature.
                String source = getRandomSource();
                String signature = RSACoderUtil.encryptByPublicKey(publicKey, source);
                StringBuffer dataLocation = new StringBuffer();
                // Only the signature is URL-encoded; source holds only digits and lowercase
                // letters, while baseUrl, keygroup and keyversion are appended as given, so the
                // page must pass them ready for a query string. The result has the form
                // baseUrl?asymmkeygroup=..&asymmkeyversion=..&source=..&signature=..&keygroup=..&keyversion=..
                // in that fixed order.
                dataLocation.append(baseUrl)
                        .append("?asymmkeygroup=" + asymmkeygroup)
                        .append("&asymmkeyversion=" + asymmkeyversion)
                        .append("&source=" + source)
                        .append("&signature=" + URLEncoder.encode(signature, "UTF-8"))
                        .append("&keygroup=" + keygroup)
                        .append("&keyversion=" + keyversion);

                callbackContext.success(dataLocation.toString());
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        }
        // ========== AES 加解密 end ======================================================================

        else if (TextUtils.equals(action, "saveJson")) {      // 保存配置
            try {
                // A missing first argument becomes "", so the value is then stored under the empty
                // key. The preference file is named after the package, the same one getJson reads.
                String id = args.optString(0);
                String data = args.optString(1);
                Context baseContext = cordova.getActivity().getBaseContext();
                // apply writes to disk in the background, but the in-memory preferences are
                // updated at once, so a following getJson in this process already sees the value.
                baseContext.getSharedPreferences(baseContext.getPackageName(), Context.MODE_PRIVATE)
                        .edit().putString(id, data).apply();

                callbackContext.success();
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "getJson")) {     // 获取配置
            try {
                String id = args.optString(0);
                Context baseContext = cordova.getActivity().getBaseContext();
                // An unknown id yields "", which is reported as success rather than as an error.
                String config = baseContext.getSharedPreferences(baseContext.getPackageName(), Context.MODE_PRIVATE)
                        .getString(id, "");

                callbackContext.success(config);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
        } else if (TextUtils.equals(action, "getVersionInfo")) {    // APP版本信息
            try {
                // Calls go through the remote interface and may throw RemoteException; that
                // exception and any JSON failure both end in the empty error below.
                IApplication application = WebAidlManger.getInterface().getIApplication();
                VersionInfo oldVersionInfo = application.getVersionInfo();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("curBuild", application.getAppBuild());
                jsonObject.put("curVersion", application.getAppVersion());

                // newVersion and newBuild are added only when the application's stored version
                // info reports a newer version; otherwise the page gets just curBuild and
                // curVersion.
                if (null != oldVersionInfo && oldVersionInfo.hasNewVersion()) {
                    jsonObject.put("newVersion", oldVersionInfo.getVersion());
                    jsonObject.put("newBuild", oldVersionInfo.getBuildNo());
                }
                callbackContext.success(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "getLatestAppVersion")) {    // APP最新版本信息
            // The update check runs on the IO scheduler; results are delivered to the page from
            // the main thread.
            MapSDK.provideMapRestClient(cordova.getActivity())
                    .checkUpdate()
                    .subscribeOn(Schedulers.io())
                    .filter(new Predicate<Result<CheckUpdate>>() {
                        @Override
                        public boolean test(@NonNull Result<CheckUpdate> result) throws Exception {
                            // Runs on the IO thread. A null, unsuccessful or data-less result is
                            // answered with an empty error here and then dropped, so onSuccess
                            // only ever sees a result with data.
                            boolean valid = null != result && result.isSuccess() && null != result.getData();
                            if (!valid) {
                                callbackContext.error("");
                            }
                            return valid;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MapObserver<Result<CheckUpdate>>() {
                        @Override
                        public void onSuccess(@NonNull Result<CheckUpdate> result) throws Exception {
                            try {
                                IApplication application = WebAidlManger.getInterface().getIApplication();
                                VersionInfo newVersionInfo = result.getData().getLatestVersion();
                                JSONObject jsonObject = new JSONObject();
                                // When the server reports no newer version, the app's own version
                                // and build are sent instead, so the page always receives both
                                // latestVersion and latestBuildNo.
                                if (null != newVersionInfo && newVersionInfo.hasNewVersion()) {
                                    jsonObject.put("latestVersion", newVersionInfo.getVersion());
                                    jsonObject.put("latestBuildNo", newVersionInfo.getBuildNo());
                                } else {
                                    jsonObject.put("latestVersion", application.getAppVersion());
                                    jsonObject.put("latestBuildNo", application.getAppBuild());
                                }
                                callbackContext.success(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // getMessage may be null, in which case the page gets an error
                                // with no text.
                                callbackContext.error(e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            MLog.e(e);
                            callbackContext.error("");
                        }
                    });
            return true;
        } else if (TextUtils.equals(action, "getUpdateAppTask") || TextUtils.equals(action, "updateApp")) {//app 升级
            try {
                IApplication application = WebAidlManger.getInterface().getIApplication();
                application.postUpdateAppEvent();
                callbackContext.success();
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "uploadUserActionData")) {
            try {
                // Forwards the raw first argument string. Only RemoteException is caught, and the
                // page then gets a fixed message.
                WebAidlManger.getInterface().getICountly().h5ExtraAction(args.optString(0));
                callbackContext.success();
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackContext.error("report h5action error");
            }
            return true;
        } else if (TextUtils.equals(action, "bioassay")) {//调用活体检测接口(静默)
            // Camera permission is requested through RxPermissions on the UI thread; the detection
            // screen opens only after it is granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, new RequestPermissionsCallback() {
                @Override
                public void onResult(Boolean success) {
                    if (success) {
                        // 请求权限成功，调用活体检测(静默)
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The "comprehensive_set" bundle carries the detection settings; the
                        // outcome returns in onActivityResult under START_LIVEDETECT.
                        bundle.putBoolean("openSound", false); // 静默检测，不使用语音引导
                        intent.putExtra("comprehensive_set", bundle);
                        ComponentName componentName = new ComponentName(cordova.getActivity(), "com.livedetect.LiveDetectActivity");
                        intent.setComponent(componentName);

                        cordova.startActivityForResult(MideaFinancePlugin.this, intent, START_LIVEDETECT);
                    } else {
                        // CallbackContext.error with an int passes the resource id number itself,
                        // so the page receives that number, not the string text.
                        callbackContext.error(R.string.permission_camera_failed);
                    }
                }
            });

            return true;
        } else if (TextUtils.equals(action, "bioassayLoginPay")) {  //调用活体检测接口(登陆、支付)
            String[] permissions = new String[]{Manifest.permission.CAMERA};

            try {
                // Unlike bioassay, permission goes through the remote IPermissions interface with
                // a Stub callback. A RemoteException here is only printed, and the page then gets
                // no reply.
                WebAidlManger.getInterface().getIPermissions().request(permissions, new IPermissionCallback.Stub() {
                    @Override
                    public void onResult(boolean open) throws RemoteException {
                        if (open) {
                            // 调用活体检测(登陆支付校验)
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isRandomable", true); // 打乱活体动作顺序
                            bundle.putString("actions", "09"); // 活体检测动作
                            bundle.putString("selectActionsNum", "1"); // 选择1个活体检测动作
                            bundle.putString("singleActionDectTime", "5"); // 设置单个活体检测时间为5秒
                            bundle.putBoolean("openSound", false); // 支付场景不使用语音引导
                            intent.putExtra("comprehensive_set", bundle);
                            ComponentName componentName = new ComponentName(cordova.getActivity(), "com.livedetect.LiveDetectActivity");
                            intent.setComponent(componentName);

                            // Shares the START_LIVEDETECT code with bioassay, so both variants get
                            // the same success and failure handling in onActivityResult.
                            cordova.startActivityForResult(MideaFinancePlugin.this, intent, START_LIVEDETECT);
                        } else {
                            callbackContext.error(R.string.permission_camera_failed);
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return true;
        } else if (TextUtils.equals("openPayPage", action)) {
            // With no arguments, nothing is launched and no reply is sent, yet true is returned.
            if (args != null && args.length() > 0) {
                JSONObject json = args.optJSONObject(0);
                H5WalletInfo h5WalletInfo = new H5WalletInfo();
                h5WalletInfo.setUrl(json.optString("url"));
                h5WalletInfo.setMethod(json.optString("method"));
                try {
                    String params = json.optString("params");
                    if (h5WalletInfo.getMethod() != null && !TextUtils.isEmpty(params)) {
                        // Builds key=value pairs joined by '&', skipping empty keys and values;
                        // for params {"a":"1","b":"","c":"x"} this yields "a=1&c=x" after the
                        // trailing '&' is cut. Values are appended unencoded.
                        StringBuilder result = new StringBuilder();
                        JSONObject paramsJson = new JSONObject(params);
                        Iterator<String> iterators = paramsJson.keys();
                        while (iterators.hasNext()) {
                            String key = iterators.next();
                            if (TextUtils.isEmpty(key)) continue;
                            String value = paramsJson.optString(key);
                            if (TextUtils.isEmpty(value)) continue;
                            result.append(key).append("=").append(value).append("&");
                        }
                        // If every pair was skipped the builder is empty, substring(0, -1) throws,
                        // and the catch logs it; the page still opens through finally with the
                        // unchanged url.
                        String resultStr = result.substring(0, result.length() - 1);
                        // The method is compared case-insensitively; any method other than post or
                        // get leaves both url and params as they were.
                        if (TextUtils.equals(h5WalletInfo.getMethod().toLowerCase(), "post")) {
                            h5WalletInfo.setParams(resultStr);
                        } else if (TextUtils.equals(h5WalletInfo.getMethod().toLowerCase(), "get")) {
                            h5WalletInfo.setUrl(h5WalletInfo.getUrl() + "?" + resultStr);
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                } finally {
                    // Sits in finally so the wallet page opens even when params parsing fails,
                    // using whatever url and method were already set.
                    Intent intent = WebHelper.intent(cordova.getWebActivity()).
                            from(From.WEB_WALLET).
                            h5WalletInfo(h5WalletInfo).
                            title(null).
                            get();
                    // Here this is the plugin itself. The page's answer arrives in
                    // onActivityResult under OPENPAYPAGE.
                    cordova.startActivityForResult(this, intent, OPENPAYPAGE);
                }
            }
            return true;
        } else if (TextUtils.equals("discernIDcard", action)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, new RequestPermissionsCallback() {
                @Override
                public void onResult(Boolean success) {
                    if (success) {
                        // 请求权限成功,开启身份证识别
                        Intent intent = new Intent();
                        // The recognition screen's result is not taken from the returned intent;
                        // onActivityResult reads it from a cache file instead.
                        ComponentName componentName = new ComponentName(cordova.getActivity(), "com.branoro.web.finace.identification.IdCardActivity");
                        intent.setComponent(componentName);

                        cordova.startActivityForResult(MideaFinancePlugin.this, intent, VERIFY_ID_CARD);
                    } else {
                        callbackContext.error(R.string.permission_camera_failed);
                    }
                }
            });

            return true;
        } else if (TextUtils.equals("discernBank", action)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, new RequestPermissionsCallback() {
                @Override
                public void onResult(Boolean success) {
                    if (success) {
                        // 请求权限成功,开启银行卡识别
                        Intent intent = new Intent();
                        // Same flow as discernIDcard, but read from the bank card result file
                        // under VERIFY_BANK_CARD.
                        ComponentName componentName = new ComponentName(cordova.getActivity(), "com.branoro.web.finace.identification.BankMainActivity");
                        intent.setComponent(componentName);

                        cordova.startActivityForResult(MideaFinancePlugin.this, intent, VERIFY_BANK_CARD);
                    } else {
                        callbackContext.error(R.string.permission_camera_failed);
                    }
                }
            });

            return true;
        } else if (TextUtils.equals("userLogin", action)) {     // 调用令牌登录接口
            // The WToken instance stays registered with EventBus, which keeps it alive until a
            // WTokenEvent arrives and it replies.
            new WToken(callbackContext);

            return true;
        }

        return false;
    }

    /**
     * A package name containing ".test" selects the test RSA key and the test key group and
     * version in getSecurityKeyUrl.
     */
    private boolean isDebugMode() {
        return cordova.getActivity().getPackageName().contains(".test");
    }

    private void requestPermissions(final String[] permissions,
                                    final RequestPermissionsCallback callback) {
        // RxPermissions is created and requested on the UI thread. The cast requires the Cordova
        // activity to be a FragmentActivity, or the cast throws.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) cordova.getActivity());
                // For several permissions RxPermissions emits a single Boolean that is true only
                // if all were granted. An error is only logged, so the callback then never runs.
                rxPermissions.request(permissions)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean success) throws Exception {
                                if (null != callback) {
                                    callback.onResult(success);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                MLog.e(throwable);
                            }
                        });
            }
        });
    }

    /**
     * Called on the main thread with the combined grant result from requestPermissions.
     */
    interface RequestPermissionsCallback {
        void onResult(Boolean success);
    }

    /**
     * Picks one of two embedded public keys by isDebugMode; the choice must stay in step with the
     * key group and version ids in getSecurityKeyUrl.
     */
    private String getRSAPublicKey() {
        if (isDebugMode()) {
            return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCc3gv4N+wMpVNZDsFeAsIrFGrPL6p5HVN+8fHiB+Oq6sVT5czvwPLPTgA2VR7dFBg3ngSmlZrfoz5X9jPnblqJ2pDQEkNjqDpXLP6hpBV4zJg7dgBe4LFE92akbeKOvXaEcE2su+1tddDMxSi97oyjJapZB1st8EYorbjjnNhTWwIDAQAB";
        }

        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoQVGC10RGfxeIUiadDzT6+2ueqOGbbSt4pM4VJzfTxuPTFlSI+8EbB5suqIDan73pJ4fDa3gyYCx4VM5VYYKhyGlNbFEeUhPbJVeUHUAN48XF0LaC318GmiEfgIgLeuk/N3fRXCE5o3sxkXEOuhLYH1+ljV/wfvN8JR4rAZHLqwIDAQAB";
    }

    // 时间戳加3位随机字符
    private static String getRandomSource() {
        // Appends the current milliseconds and three characters drawn from the 36-character
        // alphabet; for millis 1000 and draws k, 7, a the result is "1000k7a".
        Random random = new SecureRandom();
        StringBuffer source = new StringBuffer();
        source.append(System.currentTimeMillis());
        String string = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 3; i++) {
            char t = string.charAt(random.nextInt(string.length()));
            source.append(t);
        }
        return source.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Live detection is answered only when a context is stored. Success returns
        // FinanceEvent.handleResult(data); any other result code returns a fixed failure object as
        // a JSON string.
        if (requestCode == START_LIVEDETECT && null != mCallbackContext) {
            if (resultCode == Activity.RESULT_OK) {//成功
                mCallbackContext.success(FinanceEvent.handleResult(data));
            } else {
                // The object is sent as {"isSuccess":false,"message":...,"errCode":1}, which the
                // page can test to retry.
                JSONObject obj = new JSONObject();//错误结果返回，根据错误码，调用者可以根据需要重新办理业务。
                try {
                    obj.put("isSuccess", false);
                    obj.put("message", "检测失败");
                    obj.put("errCode", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallbackContext.error(obj.toString());
            }
            // Runs after every live-detection result, success or failure, posting a FinanceEvent
            // to all its subscribers through the LiveDetect instance.
            new LiveDetect();
        } else if (requestCode == OPENPAYPAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The extra key is read exactly as written, so it must match the key the
                    // wallet page sets. An empty value, a null intent or a non-OK result code all
                    // get the same error text.
                    String result = data.getStringExtra("retrun_url");
                    if (TextUtils.isEmpty(result)) {
                        mCallbackContext.error("获取失败");
                    } else {
                        mCallbackContext.success(result);
                    }
                } else {
                    mCallbackContext.error("获取失败");
                }
            } else {
                mCallbackContext.error("获取失败");
            }
        }
        // 识别身份证完毕
        else if (requestCode == VERIFY_ID_CARD) {
            try {
                // The ID card screen leaves its result in a fixed file under URL.CACHE_PATH. The
                // file is deleted only after a successful read. If the file is missing, readFile
                // throws a NullPointerException that this catch turns into the recognition error.
                File source = new File(URL.CACHE_PATH + File.separator + "EXIDCardResult");
                mCallbackContext.success(readFile(source));
                source.delete();
            } catch (Exception e) {
                MLog.e(e);
                mCallbackContext.error("识别错误");
            }
        }
        // 识别银行卡完毕
        else if (requestCode == VERIFY_BANK_CARD) {
            try {
                // Same flow as the ID card branch, with the bank card result file.
                File source = new File(URL.CACHE_PATH + File.separator + "EXBankCardInfo");
                mCallbackContext.success(readFile(source));
                source.delete();
            } catch (Exception e) {
                MLog.e(e);
                mCallbackContext.error("识别错误");
            }
        }
    }

    /**
     * Concatenates all lines with their line breaks dropped, so a file holding "a" and "b" on two
     * lines returns "ab". For a missing file the reader stays null, and the following readLine
     * throws a NullPointerException that is not caught here.
     */
    public String readFile(File source) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(source));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String str = null;
        try {
            while ((str = reader.readLine()) != null) {
                stringBuffer.append(str);
            }
            return stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * 活体检测完成后反馈
     */
    public static class LiveDetect {
        /**
         * Registers before posting so that this instance also receives its own FinanceEvent. Its
         * handler then unregisters it, so each instance handles exactly one event.
         */
        public LiveDetect() {
            EventBus.getDefault().register(this);
            EventBus.getDefault().post(new FinanceEvent());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(FinanceEvent finance) {
            // Runs on the main thread. Unregistering drops EventBus's reference, so the instance
            // can then be collected.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 令牌登录接口返回
     */
    public static class WToken {

        /**
         * Nulled after the one reply so the instance no longer keeps the page's context.
         */
        private CallbackContext callbackContext;

        public WToken(CallbackContext callbackContext) {
            // Registers before posting the start event, so a WTokenEvent posted in direct response
            // is not missed.
            EventBus.getDefault().register(this);

            this.callbackContext = callbackContext;

            EventBus.getDefault().post(new WTokenStartEvent());
        }

        /**
         * Receives the WTokenStartEvent this instance posts itself and does nothing with it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(WTokenStartEvent finance) {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(WTokenEvent finance) {
            // Replies once with the token, then unregisters. Every WToken still registered
            // receives the same WTokenEvent.
            callbackContext.success(finance.getToken());
            callbackContext = null;
            EventBus.getDefault().unregister(this);
        }

    }
}
