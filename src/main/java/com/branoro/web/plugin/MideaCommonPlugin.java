/*
 * Implements a Cordova plugin that a web page calls by action name. On the first valid call,
 * execute binds the host activity, its base context and, if the activity implements it, its
 * MideaCommonListener. It then walks a long if-else chain in which each branch handles one action:
 * clipboard, phone, title bar, device info, file opening, app launching, module packages and more.
 * Many branches reach host services through WebAidlManger's remote interfaces and answer through
 * the CallbackContext, either at once or later from a dialog, permission, binder, EventBus or
 * activity-result callback. Those delayed answers depend on callback fields stored when the action
 * runs, two of them static.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.IApplication;
import com.branoro.ICommon;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.common.sdk.util.FileProvider7;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.DialogUtil;
import com.branoro.commonui.util.PluginUtil;
import com.branoro.commonui.util.WebHelper;
import com.branoro.events.H5CallbackFunctionEvent;
import com.branoro.events.OpenWebviewEvent;
import com.branoro.events.TitleBarEvent;
import com.branoro.events.WxInvoiceEvent;
import com.branoro.glide.GlideApp;
import com.branoro.map.R;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.map.sdk.util.PreferencesUtil;
import com.branoro.map.sdk.util.SystemUtil;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.utils.McEncryptor;
import com.branoro.utils.TakePhotoUtil;
import com.branoro.view.WaterMarkDrawable;
import com.branoro.web.IModule;
import com.branoro.web.IPlugin;
import com.branoro.web.ISetting;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.IAfterGetWidgets;
import com.branoro.web.cb.IOpenFileCallBack;
import com.branoro.web.cb.IShakeCallBack;
import com.branoro.web.cb.IWeChatCallBack;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles every action of its web view. The fields are filled by init and by single
 * actions, then read later by dialog listeners, binder stubs, EventBus handlers and
 * onActivityResult.
 */
@NBSInstrumented
public class MideaCommonPlugin extends PermissionPlugin {
    /**
     * Intent extra read from the unlock-pattern result in onActivityResult. The value "1" is
     * passed to success and any other value goes to error.
     */
    public static final String EXTRA_LOCK = "lock";
    /**
     * Request code for the recorder started by videoRecord. onActivityResult matches it before
     * checking RESULT_OK, because the recorder answers with its own result codes 101 and 102.
     */
    private static final int REQUEST_RECORD = 18232;
    /**
     * Request code for the service chat screen started by openServiceNo. Only a returned "msg"
     * extra is forwarded, and it is sent as an error.
     */
    private static final int REQUEST_SERVICE_NO = 18233;


    /**
     * Request code whose RESULT_OK result is turned into an object with cname, wid and wname when
     * the intent carries a "widgetInfo" extra.
     */
    private static final int FLAG_WIDGET = 1;
    /**
     * Request code for the unlock-pattern screen that authPassword starts when pattern lock is
     * enabled.
     */
    private static final int FLAG_PATTERN = 101;
    /**
     * Static, so every instance of this plugin shares it. openUrl stores the caller's callback
     * here, and a later openUrlResult answers it once and sets it back to null.
     */
    private static CallbackContext openUrlCallbackContext;
    protected Activity activity;
    /**
     * Set by init and never reset. Activity, context, action and listener therefore keep the
     * values bound on the first valid call.
     */
    protected boolean isInit = false;
    protected Context context;
    /**
     * Holds the action of the call that ran init, not the latest action. onDestroy reads it to
     * decide whether to stop shaking.
     */
    protected String action;
    /**
     * Null when the host activity does not implement MideaCommonListener. The first execute then
     * returns false, but isInit is already true, so later calls go on; this is why the branches
     * test it for null.
     */
    protected MideaCommonListener listener;
    /**
     * Replaced on every execute call. Activity results and chooseError therefore answer the most
     * recent caller, which may not be the action that started the activity.
     */
    protected CallbackContext mCallbackContext;
    /**
     * The module looked up by getPackageRoot, or stored by AfterGetWidget. The download event
     * handlers compare its identifier with the event's module before answering
     * mPackageRootCallback.
     */
    private ModuleInfo mModuleInfo;
    /**
     * Callback of the latest getPackageRoot call. The EventBus download handlers answer it when
     * the matching module's package arrives or fails.
     */
    private CallbackContext mPackageRootCallback;
    /**
     * Callback of the latest shareToWeChat call. iWeChatCallBack answers it, so only the most
     * recent share caller is answered.
     */
    private CallbackContext mWeChatCallback;

    /**
     * Binds the plugin to the Cordova activity. The base context is used for toasts, system
     * services, preferences and file paths. The listener is taken only when the activity
     * implements the interface. isInit is set even when the listener is missing.
     */
    protected void init(CallbackContext callbackContext, String _action) {
        mCallbackContext = callbackContext;
        context = cordova.getActivity().getBaseContext();
        action = _action;
        activity = cordova.getActivity();
        if (activity instanceof MideaCommonListener) {
            listener = (MideaCommonListener) activity;
        }
        isInit = true;
    }


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Before binding, a null callback or an empty action returns false and leaves the plugin
        // unbound, so a later call can still initialise it.
        if (!isInit) {
            if (callbackContext != null && !TextUtils.isEmpty(action)) {
                init(callbackContext, action);
                if (this.activity == null || this.listener == null) {
                    return false;
                }
            } else {
                return false;
            }
        }
        // Stored on every call so that onActivityResult and chooseError answer the latest caller.
        mCallbackContext = callbackContext;
        boolean opResult = false;
        // Shows the first argument as a short toast and answers with a fixed confirmation string.
        // opResult stays false in this branch.
        if (action.equals("remoteTestToast")) {
            String param = args.getString(0);
            Toast.makeText(context, param, Toast.LENGTH_SHORT).show();
            callbackContext.success("接收成功!");
        } else if (action.equals("copy")) {
            int arg_object = 0;
            if (args != null) {
                // getString throws JSONException out of execute when the array is empty or the
                // first item is missing. The text is then put on the clipboard as plain text.
                String param1 = args.getString(arg_object);
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(param1);
                callbackContext.success();
            }
            opResult = true;
        } else if (action.equals("paste")) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // A null clipboard text is answered as an empty string, so the page always receives a
            // string.
            CharSequence text = clip.getText();
            callbackContext.success(text == null ? "" : text.toString());
            opResult = true;
        } else if (action.equals("showWidget")) {
            if (args != null) {
                try {
                    // optString turns a missing first argument into "". That case is answered with
                    // the module-id error before any remote call is made.
                    String id = args.optString(0);
                    if (TextUtils.isEmpty(id)) {
                        callbackContext.error(context.getString(R.string.tips_module_id_null));
                        return true;
                    }
                    IModule iModule = WebAidlManger.getInterface().getIModule();
                    // queryForIdentifier gives null for an unknown id. That ends the call with the
                    // same module-id error and no navigation.
                    ModuleInfo widgetInfo = iModule.queryForIdentifier(id);
                    if (iModule != null && widgetInfo == null) {
                        callbackContext.error(context.getString(R.string.tips_module_id_null));
                        return true;
                    }
                    // Only a two-argument call carries extra data. Its JSON is parsed, any
                    // H5CallBackFunction name is posted on EventBus, and the whole object is
                    // wrapped under showWidgetKey and stored with IPlugin.setExtra, where the
                    // getExtra action later reads it. A parse failure is only printed, and success
                    // is still sent.
                    if (args.length() == 2) {
                        try {
                            String extraData = args.optString(1);
                            JSONObject extraDataObj = new JSONObject(extraData);
                            //存放界面回调选定Widget的js function名称
                            String jsFunction = extraDataObj.optString("H5CallBackFunction");
                            if (!TextUtils.isEmpty(jsFunction) && !TextUtils.isEmpty(jsFunction)) {
                                EventBus.getDefault().post(new H5CallbackFunctionEvent(jsFunction));
                            }
                            JSONObject extraObj = new JSONObject();
                            extraObj.put("showWidgetKey", extraDataObj.toString());
                            WebAidlManger.getInterface().getIPlugin().setExtra(extraObj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callbackContext.success();
                    }
                    // Opens the module by identifier through WebHelper with From.MAIN. With a
                    // single argument no success is sent, so the page hears back only if something
                    // throws.
                    WebHelper.intent(context).identifier(id).from(From.MAIN).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error("");
                }
            }
            opResult = true;
        } else if (action.equals("sendSms")) {
            if (args != null) {
                // Opens the SMS compose screen with the number and text, then answers {result: OK}
                // at once. The answer does not tell whether a message was actually sent.
                sendSms(args.optString(0), args.optString(1));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", PluginResult.Status.OK);
                callbackContext.success(jsonObject);
            } else {
                callbackContext.error(context.getString(R.string.tips_plugin_send_sms_fail));
            }
            opResult = true;
        } else if (action.equals("callPhone")) {
            if (args != null && args.length() > 0) {
                // Success is sent before the CALL_PHONE permission result comes back. The call
                // itself starts only if the permission is granted.
                call(args.optString(0));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", PluginResult.Status.OK);
                callbackContext.success(jsonObject);
            } else {
                callbackContext.error(context.getString(R.string.tips_plugin_call_phone_fail));
            }
            opResult = true;
        } else if (action.equals("language")) {
            try {
                // Maps the host language string by suffix or prefix, testing in this order: "zh"
                // gives cn, "ja" gives ja, "VN" gives vi, "ID" gives id, "TH" gives th, a leading
                // "es" gives es, and anything else gives en. For example, "zh" gives cn and "fr"
                // falls through to en. A RemoteException is only logged, and the page gets no
                // answer.
                IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                String currentLanguage = iApplication.getLanguage();
                JSONObject obj = new JSONObject();
                if (currentLanguage.endsWith("zh")) {
                    obj.put("language", "cn");
                } else if (currentLanguage.endsWith("ja")) {
                    obj.put("language", "ja");
                } else if (currentLanguage.endsWith("VN")) {
                    obj.put("language", "vi");
                } else if (currentLanguage.endsWith("ID")) {
                    obj.put("language", "id");
                } else if (currentLanguage.endsWith("TH")) {
                    obj.put("language", "th");
                } else if (currentLanguage.startsWith("es")) {
                    obj.put("language", "es");
                } else {
                    obj.put("language", "en");
                }
                callbackContext.success(obj);
            } catch (RemoteException e) {
                MLog.e(e);
            }
            opResult = true;
        } else if (action.equals("showMenu")) {
            if (listener != null) {
                listener.showMenu();
            }
            opResult = true;
        } else if (action.equals("showNav")) {
            // Without a listener, the title bar state is posted as a sticky TitleBarEvent. A
            // subscriber that registers later still receives it.
            if (listener != null) {
                listener.showTitle();
                listener.setFrom(false);
            } else {
                EventBus.getDefault().postSticky(new TitleBarEvent(true,null));
            }
            opResult = true;
        } else if (action.equals("hideNav")) {
            // Mirrors showNav: hides the title through the listener, or posts a sticky
            // TitleBarEvent with false when there is none.
            if (listener != null) {
                listener.hideTitle();
                listener.setFrom(true);
            } else {
                EventBus.getDefault().postSticky(new TitleBarEvent(false,null));
            }
            opResult = true;
        } else if (TextUtils.equals(action, "exit") || TextUtils.equals(action, "exitPreWidgetWeb")) {
            if (listener != null) {
                listener.exit();
            }
            opResult = true;
        } else if (action.equals("goBack")) {
            if (listener != null) {
                listener.goBack();
            }
            opResult = true;
        } else if (action.equals("logout")) {
            // Logs out through the listener with true and answers with an empty string whether or
            // not a listener exists. h5logOutSucceed below behaves the same way.
            if (listener != null) {
                listener.logout(true);
            }
            callbackContext.success("");
            opResult = true;
        } else if (action.equals("h5logOutSucceed")) {
            if (listener != null) {
                listener.logout(true);
            }
            callbackContext.success("");
            opResult = true;
        } else if (action.equals("webview")) {
            // Reports the pixel size of the default display, under the keys webviewWidth and
            // webviewHeigh, which the page must read exactly.
            DisplayMetrics metrics = new DisplayMetrics();
            cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            JSONObject screenJson = new JSONObject();
            screenJson.put("webviewWidth", metrics.widthPixels);//定义宽度
            screenJson.put("webviewHeigh", metrics.heightPixels);//定义高度
            callbackContext.success(screenJson);
            opResult = true;
        } else if (action.equals("screen")) {
            // Same display metrics as the webview action, but under width and height. opResult
            // stays false here.
            DisplayMetrics metrics = new DisplayMetrics();
            cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            JSONObject screenJson = new JSONObject();
            screenJson.put("width", metrics.widthPixels);//定义宽度
            screenJson.put("height", metrics.heightPixels);//定义高度
            callbackContext.success(screenJson);
        } else if (action.equals("getExtra")) {
            try {
                IPlugin iPlugin = WebAidlManger.getInterface().getIPlugin();
                // Fetches the stored extra data using the serialised args as the key, parses it as
                // a JSON object, and clears it with setExtraNull after answering so it is
                // delivered once. Data that is not JSON throws JSONException out of execute before
                // the clear runs.
                String data = iPlugin.getExtra2(args.toString());
                JSONObject extraJson = new JSONObject(data);
                callbackContext.success(extraJson);
                iPlugin.setExtraNull();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            opResult = true;
        } else if (action.equals("authPassword")) {
            //判断是否锁屏密码校验
            ISetting iSetting = WebAidlManger.getInterface().getISetting();
            try {
                // When pattern lock is enabled and isVerifyPwdPattern5Times is false, the check
                // goes to the SettingUnlockActivity action built from the host package name, and
                // the result returns under FLAG_PATTERN. Otherwise a password dialog is shown.
                if (iSetting.isLockPatternEnable() && !iSetting.isVerifyPwdPattern5Times()) {
                    Intent intent = new Intent(context.getPackageName() + ".SettingUnlockActivity");
                    intent.putExtra("EXTRA_FROM_COMMON_PLUGING", true);
                    cordova.startActivityForResult(this, intent, FLAG_PATTERN);
                } else {
                    //手动输入密码校验
                    View view = LayoutInflater.from(activity).inflate(R.layout.view_plugin_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
                    builder.setTitle(R.string.midea_plugin_auth_password);
                    builder.setView(view);
                    // Not cancelable, so back presses and outside taps can't dismiss the dialog.
                    // Only the two buttons close it.
                    builder.setCancelable(false);
                    final EditText passwordET = (EditText) view.findViewById(R.id.input_password);
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel answers the error code "-1". The OK button answers "1" for
                            // success or "0" for failure, so the page can tell the three outcomes
                            // apart.
                            callbackContext.error("-1");
                        }
                    });
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The typed text is trimmed, encrypted with MdCipher and compared with
                            // the stored encrypted password. A match clears the
                            // pattern-verification flag and answers "1". A mismatch or an empty
                            // value answers "0". An empty account returns without any answer.
                            try {
                                IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                                String account = iApplication.getMapUid();
                                if (TextUtils.isEmpty(account)) {
                                    return;
                                }
                                String pwd = AlgorithmUtil.MdCipher.encryptString(passwordET.getEditableText().toString().trim());
                                String oldPwd = iApplication.getUserPassword();
                                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(oldPwd)) {
                                    callbackContext.error("0");
                                } else {
                                    if (pwd.equals(oldPwd)) {
                                        iSetting.setVerifyPwdPattern(false);
                                        callbackContext.success("1");
                                    } else {
                                        callbackContext.error("0");
                                    }
                                }
                            } catch (RemoteException e) {
                                MLog.e(e);
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            opResult = true;
        } else if (action.equals("shake")) {
            try {
                IPlugin iPlugin = WebAidlManger.getInterface().getIPlugin();
                // Starts remote shake detection. The callback is answered with an empty string
                // only when the remote side calls OnFinish. onDestroy stops detection when the
                // plugin was initialised by this action.
                iPlugin.shakeStart(new IShakeCallBack.Stub() {
                    @Override
                    public void OnFinish() throws RemoteException {
                        callbackContext.success("");
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            opResult = true;
        } else if (action.equals("shakeStop")) {
            try {
                IPlugin iPlugin = WebAidlManger.getInterface().getIPlugin();
                iPlugin.shakeStop();
                callbackContext.success("");
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error("");
            }
            opResult = true;
        } else if (action.equals("selectWidget")) {

            opResult = true;
        } else if (action.equals("getDeviceInfo")) {
            // Runs on the UI thread because getDeviceInfo starts a permission request before it
            // collects any data.
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    getDeviceInfo(callbackContext);
                }
            });
            opResult = true;
        } else if (action.equals("orientation")) {
            if (args != null) {
                // 0 gives portrait and 1 landscape. 2 turns on the system auto-rotate setting and
                // follows the sensor. 3 turns that setting off and ignores the sensor. Any other
                // value changes nothing, and no callback is sent. Values 2 and 3 change a
                // system-wide setting, not just this activity.
                int type_value = args.optInt(0);
                if (type_value == 0) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (type_value == 1) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (type_value == 2) {
                    Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (type_value == 3) {
                    Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }
            opResult = true;
        } else if (action.equals("openSysBrowser")) {
            if (args != null) {
                // For host packages whose name contains the checked string, the URL is downloaded
                // and opened inside the app once storage permission is granted. All other hosts
                // hand the URL to an ACTION_VIEW intent.
                if (cordova.getActivity().getPackageName().contains("com.mideadc.dc")) {
                    // Shown as a blocking progress dialog. Only the OnFinish callback of the file
                    // download dismisses it.
                    final Dialog dialog = DialogUtil.showDialog(cordova.getActivity());
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    final String url = args.optString(0);
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, new RequestPermissionsCallback() {
                        @Override
                        public void onResult(Boolean flag) {
                            if (flag) {
                                try {
                                    IPlugin iPlugin = WebAidlManger.getInterface().getIPlugin();
                                    iPlugin.openFile(url, new IOpenFileCallBack.Stub() {
                                        @Override
                                        public void callBack(String fileName, String filePath, String extra, String fileUri) throws RemoteException {
                                            // Picks a viewer by the file name's extension, and the
                                            // check is case-sensitive: "a.PDF" does not match
                                            // ".pdf" and falls through to the later branches.
                                            // Word, spreadsheet, presentation and PDF names go to
                                            // a named viewer activity, which gets the local path
                                            // in the FILE extra.
                                            String _className = "";
                                            if (fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".txt")) {
                                                _className = "com.olivephone.WordActivity";
                                            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                                                _className = "com.olivephone.SpreadsheetActivity";
                                            } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                                                _className = "com.olivephone.PresentationIMGActivity";
                                            } else if (fileName.endsWith(".pdf")) {
                                                _className = "com.olivephone.PDFActivity";
                                            } else if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".bmp") || fileName.endsWith(".gif")) {
                                                // Images open in PicViewerActivity as a list of one
                                                // path, starting at position 0. Each launch uses
                                                // FLAG_ACTIVITY_NEW_TASK because it starts from the
                                                // application context.
                                                String[] entries = {filePath};
                                                Intent intent = new Intent();
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setComponent(new ComponentName(CommonApplication.getApp(), "com.branoro.activity.PicViewerActivity"));
                                                intent.putExtra("urls", entries);
                                                intent.putExtra("url_pos", 0);
                                                CommonApplication.getApp().startActivity(intent);
                                                return;
                                            } else if (CommonApplication.getApp().getPackageName().contains("boe")) {
                                                ToastBean.getInstance().showToast("该文件格式不支持预览");
                                                return;
                                            } else {
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setData(Uri.parse(fileUri));
                                                CommonApplication.getApp().startActivity(intent);
                                                return;
                                            }
                                            ComponentName componentName = new ComponentName(CommonApplication.getApp(), _className);
                                            Intent intent = new Intent();
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setComponent(componentName);
                                            intent.putExtra("FILE", filePath);
                                            CommonApplication.getApp().startActivity(intent);
                                        }

                                        @Override
                                        public void OnFinish() throws RemoteException {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }, "", "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    // For all other hosts the URL goes to ACTION_VIEW, normally the system
                    // browser. No callback is sent.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(args.optString(0)));
                    activity.startActivity(intent);
                }
            }
            opResult = true;
        } else if (action.equals("showFloat")) {
            if (listener != null) {
                listener.showFloat();
            }
            opResult = true;
        } else if (action.equals("hideFloat")) {
            if (listener != null) {
                listener.hideFloat();
            }
            opResult = true;
        } else if (action.equals("onEvent")) {
            if (args != null) {
                // Each object that has both key and value adds a map entry. An object with
                // duration and no key/value pair sets the duration, and the last one wins. For
                // example, [{key:"a",value:"1"},{duration:5}] gives map {a=1} with duration 5.
                // Items that are not objects are skipped, and no callback is sent.
                HashMap<String, String> map = new HashMap<String, String>();
                int duration = 0;
                for (int i = 0; i < args.length(); i++) {
                    JSONObject obj = args.optJSONObject(i);
                    if (obj != null) {
                        if (obj.has("key") && obj.has("value")) {
                            map.put(obj.optString("key"), obj.optString("value"));
                        } else if (obj.has("duration")) {
                            duration = obj.optInt("duration");
                        }
                    }
                }
                if (listener != null) {
                    listener.umengEvent(map, duration);
                }
            }
            opResult = true;
        } else if (action.equals("apk")) {
            if (args != null) {
                String pkg = args.optString(0);
                // Answers the string "true" or "false", not a JSON boolean.
                callbackContext.success(String.valueOf(SystemUtil.isPkgInstalled(context, pkg)));
            }
            opResult = true;
        } else if (action.equals("startApp")) {
            if (args != null) {
                String pkg = args.optString(0);
                String appKey = args.optString(1);
                try {
                    // Packages containing "com.branoro." are started through newVersion if
                    // installed, or else their download page opens in the browser. Names
                    // containing "test" use a different host prefix in the download URL.
                    if (pkg.indexOf("com.branoro.") != -1) {
                        String env = pkg.contains("test") ? "appstest" : "map";
                        String url = String.format("http://%1$s.vendor.example/map/mam/apps/download/%2$s/android?appKey=%3$s", env, pkg, appKey);
                        newVersion(pkg, url);
                    } else {
                        // Other packages get a sign-on launch. The stored password is decrypted
                        // with MdCipher, passed with appKey through
                        // AlgorithmUtil.DES.encryptString, and sent with the last uid as extras to
                        // the package's SsoActivity.
                        IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                        String password = iApplication.getUserPassword();
                        password = AlgorithmUtil.MdCipher.decryptString(password);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", iApplication.getLastUid());
                        bundle.putString("password", AlgorithmUtil.DES.encryptString(appKey, password));
                        Intent intent = new Intent();
                        intent.setClassName(pkg, "com.branoro.api.SsoActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
            opResult = true;
        } else if (action.equals("showSetView")) {
            // Opens the host's SettingActivity by class name. No callback is sent.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity, "com.branoro.activity.SettingActivity"));
            cordova.getActivity().startActivity(intent);
            opResult = true;
        } else if (action.equals("showMyView")) {
            opResult = true;
        } else if (action.equals("saveH5Info")) {
            try {
                if (args != null) {
                    // Stores a key/value pair in the host preferences. optString turns missing
                    // arguments into "", so a bare call stores a value under the empty key.
                    PreferencesUtil.setValue(context, args.optString(0), args.optString(1));
                    callbackContext.success("");
                } else {
                    callbackContext.error("");
                }
            } catch (Exception e) {
                MLog.e(e.getLocalizedMessage());
                callbackContext.error("");
            }
            opResult = true;
        } else if (action.equals("getH5Info")) {
            try {
                if (args != null) {
                    // Reads the preference stored by saveH5Info under the first argument and
                    // answers it.
                    String data = PreferencesUtil.getValue(context, args.optString(0));
                    callbackContext.success(data);
                } else {
                    callbackContext.error("");
                }
            } catch (Exception e) {
                MLog.e(e.getLocalizedMessage());
                callbackContext.error("");
            }
            opResult = true;
        } else if (action.equals("showAppView")) {
            try {
                if (args != null) {
                    // aboutView opens the about screen. main opens MainActivity only when the host
                    // is logged in; otherwise the thrown message becomes the error. messageView,
                    // messageListView and any other name just answer success.
                    String name = args.optString(0);
                    if (TextUtils.equals(name, "aboutView")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(context, "com.branoro.activity.SettingAboutActivity"));
                        cordova.getActivity().startActivity(intent);
                    } else if (TextUtils.equals(name, "messageView")) {

                    } else if (TextUtils.equals(name, "messageListView")) {
                        String id = args.optString(1);
                        IModule iModule = WebAidlManger.getInterface().getIModule();
                        ModuleInfo widgetInfo = iModule.queryForIdentifier(id);
                    } else if (TextUtils.equals(name, "main")) {
                        IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                        if (!iApplication.isMapLogin()) {
                            throw new Exception("尚未登录");
                        }
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(context, "com.branoro.activity.MainActivity"));
                        cordova.getActivity().startActivity(intent);
                    }
                    callbackContext.success("");
                } else {
                    callbackContext.error("");
                }
            } catch (Exception e) {
                MLog.e(e.getLocalizedMessage());
                callbackContext.error(e.getMessage());
            }
            opResult = true;
        } else if (action.equals("h5LoginCallBack")) {
            // Hands the first argument, or "" when args is null, to the listener's login hook.
            // Success is answered even without a listener.
            if (listener != null) {
                if (args != null) {
                    listener.h5LoginCallBack(args.optString(0));
                } else {
                    listener.h5LoginCallBack("");
                }
            }
            callbackContext.success("");
            opResult = true;
        } else if (action.equals("statusBarColor4Android")) {
            // Expects [red, green, blue, alpha] with alpha from 0 to 1. Alpha is clamped to that
            // range and scaled to 0..255. For example, [0,128,255,0.5] gives argb(127,0,128,255).
            // If all three channels are above 230, as in [255,255,255,0.5], the colour becomes
            // opaque grey (205,205,205) instead.
            if (args != null && args.length() == 4) {
                double alphaD = args.optDouble(3);
                if (alphaD > 1.0) {
                    alphaD = 1.0;
                } else if (alphaD < 0) {
                    alphaD = 0;
                }
                int alpha = (int) (alphaD * 255);
                //red,green,blue
                int colorInt = Color.argb(alpha, args.optInt(0), args.optInt(1), args.optInt(2));
                if (args.optInt(0) > 230 && args.optInt(1) > 230 && args.optInt(2) > 230) {
                    this.setStatusBarBackgroundColor(Color.argb(255, 205, 205, 205));
                } else {
                    this.setStatusBarBackgroundColor(colorInt);
                }
            }
            opResult = true;
        } else if (action.equals("toggleInput")) {
            // toggleInput calls showSoftInput with the web view, and showInput calls
            // toggleSoftInput. A page relying on either action gets these calls exactly as
            // written.
            SystemUtil.showSoftInput(cordova.getActivity(), webView.getView());
            opResult = true;
        } else if (action.equals("showInput")) {
            SystemUtil.toggleSoftInput(cordova.getActivity());
            opResult = true;
        } else if (action.equals("hideInput")) {
            SystemUtil.hideSoftInput(cordova.getActivity());
            opResult = true;
        } else if (action.equals("getMessageUnread")) {
            opResult = true;
        } else if (action.equals("getBase64s")) {
            if (args != null) {
                JSONObject json = new JSONObject();
                try {
                    // Answers {base64: [...]} with one encoded string per argument, in order. A
                    // read failure on any item fails the whole call with that IOException's
                    // message.
                    json.put("base64", getBase64s(args));
                    callbackContext.success(json); // 把转码后的字符串返回
                } catch (IOException e) {
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                }
            }
            opResult = true;
        } else if (action.equals("getSign")) {
            if (args != null) {
                String timestamp = args.optString(0);
                if (!TextUtils.isEmpty(timestamp)) {
                    // The string to sign is a fixed prefix followed by the timestamp in braces.
                    // The answer is its lowercase MD5 hex digest. A missing or empty timestamp
                    // gets the error object {result:false, msg}. execute returns false in both
                    // cases.
                    String sign = "SIGN_SECRET_PLACEHOLDER{" + timestamp + "}";
                    callbackContext.success(AlgorithmUtil.MD5.getMd5(sign).toLowerCase());
                    return false;
                }
            }
            try {
                JSONObject json = new JSONObject();
                json.put("result", false);
                json.put("msg", "参数错误");
                callbackContext.error(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            opResult = false;
        } else if (action.equals("openMimeType")) {
            if (args != null) {
                try {
                    List<String> finalUrls = new ArrayList<>(args.length());
                    if (args.length() > 0) {
                        // Only the url of the first object is used and opened through
                        // openMimeType. A failure is answered with an error object whose msg holds
                        // the exception.
                        JSONObject item = args.getJSONObject(0);
                        String openUrl = item.optString("url");
                        openMimeType(openUrl);
                    }
                } catch (Exception e) {
                    MLog.e(e);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("result", false);
                        json.put("msg", e);
                        callbackContext.error(json);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
            }
        } else if (action.equals("gotoSystemSetting")) {
            String message = args.optString(0);
            Intent it=null;
            if (!TextUtils.isEmpty(message)){
                // The argument is upper-cased, so matching ignores case. "wifi" opens Wi-Fi
                // settings, "cellularnetwork" the data roaming settings, "gps" location settings
                // and "development" developer options.
                message=message.toUpperCase();
                if (message.equals("WIFI".toUpperCase())) {
                    it = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else if (message.equals("CellularNetWork".toUpperCase())) {
                    it = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
                } else if (message.equals("GPS")) {
                    it = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                } else if (message.equals("Development".toUpperCase())) {
                    it = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                }
                activity.startActivity(it);
                opResult = true;
            }
        } else if ("openServiceNo".equals(action)) {
            // Opens the chat screen for the given sid. Only a returned "msg" extra is reported, as
            // an error through mCallbackContext.
            int sid = args.optInt(0);
            Intent intent = new Intent(context, ServiceChatActivity.class);
            intent.putExtra("sid", sid);
            cordova.startActivityForResult(this, intent, REQUEST_SERVICE_NO);
        } else if (action.equals("openUrl")) {
            // Stored statically so that openUrlResult from the opened page can answer this caller.
            openUrlCallbackContext = callbackContext;
            String openUrl = args.optString(0);

            JSONObject value = args.optJSONObject(1);
            if (value == null) {
                value = new JSONObject();
            }
            // Options come from the second argument. title 0 hides the title bar and the default 1
            // shows it. shareRange defaults to 2. mtitle falls back to a fixed default title
            // string.
            int title = value.optInt("title", 1);//：标题栏是否显示，0不显示，1显示
            int shareRange = value.optInt("shareRange", 2);
            String mtitle = value.optString("mtitle", "这里是标题");//：页面标题

            String jsFunction = value.optString("H5CallBackFunction");
            // The callback function name is posted on EventBus before the page opens, so a
            // subscriber has it ready when the page starts.
            if (!TextUtils.isEmpty(jsFunction)) {
                EventBus.getDefault().post(new H5CallbackFunctionEvent(jsFunction));
            }
            WebHelper.Builder builder = WebHelper.intent(context).url(openUrl);
            if (title == 0) {
                builder.from(From.WEB_NO_TITLE);
            } else {
                builder.from(From.WEB);
            }
            // An mtitle equal to the default string counts as not given, so no share title is set.
            if (!"这里是标题".equals(mtitle)) {
                builder.sharePageTitle(mtitle);
            }
            builder.shareRange(shareRange);
            builder.start();
            opResult = true;
        } else if (action.equals("openUrlResult")) {
            try {
                // Passes the first argument object to the openUrl caller, or an error when there
                // is none. The stored callback is then cleared so it is answered only once.
                callbackContext.success();
                if (args != null && args.length() > 0) {
                    if (openUrlCallbackContext != null) {
                        openUrlCallbackContext.success(args.optJSONObject(0));
                    }
                    callbackContext.success();
                } else {
                    if (openUrlCallbackContext != null) {
                        openUrlCallbackContext.error("");
                    }
                    callbackContext.error("");
                }
                openUrlCallbackContext = null;
            } catch (Exception e) {
                MLog.e(e);
            } finally {
                // Runs in finally, so the screen exits even when answering fails.
                MideaCommonListener listener = ((MideaCommonListener) cordova.getActivity());
                if (listener != null) {
                    listener.exit();
                }
            }
            opResult = true;
        } else if (action.equals("showShare")) {
            try {
                // showShare catches JSON errors itself and shows a toast, so a malformed argument
                // still reaches this success call.
                showShare(args);
                callbackContext.success("");
            } catch (Exception e) {
                callbackContext.error("");
                ToastBean.getInstance().showToast("分享出错" + e.getMessage());
                MLog.e(e);
            }
        } else if (action.equals("setBounces")) {

            // Accepted and answered with success, with no other effect. statusBarColor below does
            // the same.
            callbackContext.success();
            opResult = true;
        } else if (action.equals("statusBarColor")) {
            callbackContext.success();
            opResult = true;
        } else if (action.equals("saveToGallery")) {
            // Success is sent only when PluginUtil reports the save finished. This branch has no
            // error answer.
            PluginUtil.getInstance(context).saveImageToGallery(context, args.getString(0), new PluginUtil.SaveGalleryCallback() {
                @Override
                public void onResult() {
                    callbackContext.success();
                }
            });

            opResult = true;
        } else if (action.equals("videoRecord")) {
            // A missing limit reads as 0 and is passed on; only a negative limit leaves
            // record_time_limit out. The result comes back through REQUEST_RECORD in
            // onActivityResult.
            final int limit = args.optInt(0);

            RxPermissionsUtils.request(cordova.getActivity(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isGranted) throws Exception {
                            // The recorder is reached by an action string built from the host
                            // package name, so the host app must declare an activity for that
                            // action.
                            Intent intent = new Intent(cordova.getActivity().getPackageName() + ".VideoRecordActivity");
                            if (limit >= 0) {
                                intent.putExtra("record_time_limit", limit);
                            }
                            cordova.startActivityForResult(MideaCommonPlugin.this, intent, REQUEST_RECORD);
                        }
                    });
            opResult = true;

        } else if (TextUtils.equals(action, "uploadUserActionData")) {
            try {
                // Forwards the raw first argument to the remote h5ExtraAction report. Any failure
                // is answered with a fixed error message.
                String actionData = args.optString(0);
                WebAidlManger.getInterface().getICountly().h5ExtraAction(actionData);
                callbackContext.success();
            }catch (Exception e){
                e.printStackTrace();
                callbackContext.error("report h5action error");
            }
            opResult = true;
        } else if (action.equals("launchExternalAPP")) {
            // The third argument, if present, is the download URL offered when the package is
            // missing; the second is not read. Whitelisted packages may be started as a foreign
            // app.
            String packageName = args.optString(0);
            String downLoadUrl = "";
            if (args.length() > 2) {
                downLoadUrl = args.optString(2);
            }
            if (TextUtils.isEmpty(packageName)) {
                callbackContext.error("请传递包名");
            } else {
                doStartApplicationWithPackageName(callbackContext, packageName, downLoadUrl, null, false, true);
            }
            opResult = true;
        } else if (action.equals("photoBrowser")) {
            //photoBrowser
            JSONArray pics = args.optJSONArray(0);//urls
            // An index greater than the list length resets to 0. For example, three URLs with
            // index 5 open at the first image.
            int urlPos = args.optInt(1);
            if (pics.length() <= 0) {
                callbackContext.error("请传入图片");
                opResult = false;
            } else {
                if (urlPos > pics.length()) {
                    urlPos = 0;
                }
                String[] urls = new String[pics.length()];
                for (int i = 0; i < pics.length(); i++) {
                    urls[i] = pics.optString(i);
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(activity, "com.branoro.activity.PicViewerActivity"));
                intent.putExtra("urls", urls);
                intent.putExtra("url_pos", urlPos);
                cordova.getActivity().startActivity(intent);
                opResult = true;
            }
        } else if ("closeWaitView".equals(action)) {
            // Posts an OpenWebviewEvent for its subscribers. No callback is sent.
            EventBus.getDefault().post(new OpenWebviewEvent());
        } else if ("getCacheSize".equals(action)) {
            try {
                // Answers, as a string, the total size that FileUtil.getAllSize reports for the
                // cache directory.
                Long cacheSize = FileUtil.getAllSize(URL.CACHE_PATH);
                callbackContext.success(cacheSize.toString());
            } catch (Exception e) {
                MLog.e(e.getMessage());
                callbackContext.error(e.getMessage());
            }
        } else if ("cleanCache".equals(action)) {
            try {
                // Deletes the cache directory through FileUtil, then clears Glide's disk cache and
                // its memory cache. It answers with the size measured after the deletion, so the
                // page sees what is left.
                FileUtil.deleteFile(URL.CACHE_PATH, false);
                GlideApp.get(context).clearDiskCache();
                Long cacheSize = FileUtil.getAllSize(URL.CACHE_PATH);
                GlideApp.get(context).clearMemory();
                callbackContext.success(cacheSize.toString());
            } catch (Exception e) {
                MLog.e(e.getMessage());
                callbackContext.error(e.getMessage());
            }
        } else if ("addWaterMark".equals(action)) {
            // waterMark is required, and a missing one gets an error. textColor defaults to a
            // translucent colour string and textSize to 14, read as an integer. No success is
            // sent.
            JSONObject json = args.getJSONObject(0);
            String color = "#1E010101";
            float textSize = 14;
            String waterMark = "";
            if (json.has("waterMark")) {
                waterMark = json.getString("waterMark");
            } else {
                callbackContext.error("no necessary parma: waterMark");
                return false;
            }
            if (json.has("textColor")) {
                color = json.getString("textColor");
            }
            if (json.has("textSize")) {
                textSize = json.getInt("textSize");
            }
            addWaterMark(waterMark, color, textSize);
            opResult = true;
        } else if ("getPackageRoot".equals(action)) {
            // Registers with EventBus so the download handlers can answer later. A known module
            // that isn't updatable and is already on disk gets its path at once. A module needing
            // download or update is updated, and the path arrives through an event. An unknown
            // module triggers a widget refresh handled by AfterGetWidget.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            mPackageRootCallback = callbackContext;
            final String identifier = args.optString(0);
            // The package root is <external files>/www/<identifier>/. For example, identifier
            // "demo" gives ".../www/demo/".
            final String modulePath = context.getExternalFilesDir("").getAbsolutePath() + "/www/" + identifier + "/";
            final IModule iModule = WebAidlManger.getInterface().getIModule();
            try {
                mModuleInfo = iModule.queryForIdentifier(identifier);
                if (mModuleInfo == null) {
                    //获取界面消息
                    iModule.getWidgets(new AfterGetWidget(this, identifier, iModule, callbackContext), true);
                } else {
                    //界面下载或更新
                    if (!mModuleInfo.isUpdatable() && iModule.isExits(mModuleInfo)) {
                        callbackContext.success(modulePath);
                    } else {
                        iModule.update(mModuleInfo);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            opResult = true;
        } else if ("shareToWeChat".equals(action)) {
            mWeChatCallback = callbackContext;
            // An empty url is answered with an error at once. Otherwise the answer comes later
            // through iWeChatCallBack, so a second share started before the first ends takes over
            // the stored callback.
            if (args != null && args.length() >= 1) {
                JSONObject jsonObject = args.getJSONObject(0);
                if (TextUtils.isEmpty(jsonObject.optString("url"))) {
                    callbackContext.error("");
                } else {
                    String title = jsonObject.optString("title");
                    String subTitle = jsonObject.optString("subTitle");
                    String url = jsonObject.optString("url");
                    String imageUrl = jsonObject.optString("imageUrl");
                    int shareType = jsonObject.optInt("shareType");
                    try {
                        IPlugin iPlugin = WebAidlManger.getInterface().getIPlugin();
                        iPlugin.weChatAction(url, title, subTitle, imageUrl, shareType, iWeChatCallBack);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            opResult = true;
        } else if ("showWXTicket".equals(action)) {
            // Registers with EventBus and keeps the callback statically. The WxInvoiceEvent
            // handler answers it and then unregisters. The five fields are read with getString,
            // which throws JSONException for any missing key.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            wechatInvoiceContext = callbackContext;
            JSONObject jsonObject = args.getJSONObject(0);
            String appId, ticket, timeStamp, nonceStr, cardSign;
            appId = jsonObject.getString("appId");
            ticket = jsonObject.getString("ticket");
            timeStamp = jsonObject.getString("timeStamp");
            nonceStr = jsonObject.getString("nonceStr");
            cardSign = jsonObject.getString("cardSign");
            try {
                WebAidlManger.getInterface().getIWallet().wxInvoice(appId, ticket, timeStamp, nonceStr, cardSign);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            opResult = true;
        } else if (TextUtils.equals(action, "compress")) {
            try {
                // compressPlugin gets the callback and answers it itself. An IOException is only
                // printed.
                CommonApplication.getApp().compressPlugin(args, callbackContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
            opResult = true;
        } else if (TextUtils.equals(action, "launchExternalAPPByThird")) {
            // An empty package name is answered with an error. The second argument must be JSON
            // text for an object or array, and the optional third says whether to encrypt it.
            String packageName = args.optString(0);
            if (TextUtils.isEmpty(packageName)) {
                callbackContext.error("请传递包名");
                opResult = true;
            } else {
                JsonElement dataJson = null;
                try {
                    if (args.length() > 1) {
                        String json = args.optString(1);
                        dataJson = new JsonParser().parse(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The check sits in finally, so a parse exception, a missing second argument
                    // and a bare value like "abc" (parsed as a primitive) all end in the same
                    // error.
                    if (dataJson == null || (!dataJson.isJsonObject() && !dataJson.isJsonArray())) {
                        callbackContext.error("请传递JSON数据");
                        opResult = true;
                    } else {
                        Gson gson = new Gson();
                        // Gson writes the parsed tree back out in compact form. For example, ' {
                        // "a" : 1 } ' becomes '{"a":1}' before it is passed on.
                        String drarezoData = gson.toJson(dataJson);
                        boolean encrypted = true;
                        try {
                            if (args.length() > 2) {
                                // optBoolean gives false for a value it can't read as a boolean,
                                // which sends the data unencrypted. With no third argument,
                                // encryption stays on.
                                encrypted = args.optBoolean(2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        doStartApplicationWithPackageName(callbackContext, packageName, null, drarezoData, encrypted, false);
                        opResult = true;
                    }
                }
            }
        }
        return opResult;
    }


    /**
     * Answers mPackageRootCallback with the module path only when the event's module id matches
     * mModuleInfo and its state is 3. All other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        //界面包下载回调
        if (mModuleInfo != null && mModuleInfo.getIdentifier().equals(event.getModuleId())) {
            if (event.getState() == 3) {
                String modulePath = context.getExternalFilesDir("").getAbsolutePath() + "/www/" + mModuleInfo.getIdentifier() + "/";
                mPackageRootCallback.success(modulePath);
            }
        }
    }


    /**
     * A failed download of the matching module still answers success with the same path, so the
     * page gets the path either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        //界面包下载失败
        if (mModuleInfo != null && mModuleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            String modulePath = context.getExternalFilesDir("").getAbsolutePath() + "/www/" + mModuleInfo.getIdentifier() + "/";
            mPackageRootCallback.success(modulePath);
        }
    }

    /**
     * Static, so the invoice callback is shared across plugin instances until the WxInvoiceEvent
     * handler answers it.
     */
    private static CallbackContext wechatInvoiceContext;

    /**
     * Answers with a JSON string: code 200 with data on success, or code -2 with data on failure.
     * It then unregisters the whole plugin from EventBus, which also ends a pending getPackageRoot
     * wait.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxInvoiceEvent event) {
        MLog.e("------WxInvoiceEvent-------" + event.getResult());
        JSONObject param = new JSONObject();
        try {
            if (event.isSucess()) {
                param.put("code", 200);
                param.put("data", event.getResult());
                wechatInvoiceContext.success(param.toString());
            } else {
                param.put("code", -2);
                param.put("data", event.getResult());
                wechatInvoiceContext.error(param.toString());
            }
        } catch (Exception e) {
            wechatInvoiceContext.error(0);
            MLog.e(e.getMessage());
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Binder callback for weChatAction. It answers the latest shareToWeChat caller with success,
     * or with an empty error whatever the message.
     */
    private IWeChatCallBack.Stub iWeChatCallBack = new IWeChatCallBack.Stub() {
        @Override
        public void success() throws RemoteException {
            mWeChatCallback.success();
        }

        @Override
        public void onError(String errorMessage) throws RemoteException {
            mWeChatCallback.error("");
        }
    };

    /**
     * Copies the share fields of the first argument into ShareActivity extras. subTitle goes under
     * content, missing strings become "" and missing numbers 0. A missing first object shows a
     * format toast instead.
     */
    private void showShare(JSONArray args) {
        try {
            final Activity activity = cordova.getActivity();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity, "com.branoro.activity.ShareActivity"));
            JSONObject shareJson = args.getJSONObject(0);
            intent.putExtra("title", shareJson.optString("title"));
            intent.putExtra("content", shareJson.optString("subTitle"));
            intent.putExtra("action", shareJson.optString("action"));
            intent.putExtra("widgetId", shareJson.optString("widgetId"));
            intent.putExtra("widgetExtra", shareJson.optString("widgetExtra"));
            intent.putExtra("url", shareJson.optString("url"));
            intent.putExtra("imageUrl", shareJson.optString("imageUrl"));
            intent.putExtra("actionType", shareJson.optInt("actionType"));
            intent.putExtra("shareRange", shareJson.optInt("shareRange"));
            intent.putExtra("sharePageTitle", shareJson.optString("sharePageTitle"));
            intent.putExtra("sid", shareJson.optString("sid"));
            activity.startActivity(intent);
            // Zero animation resources turn off the transition into the share screen.
            activity.overridePendingTransition(0, 0);
        } catch (JSONException e) {
            ToastBean.getInstance().showToast("参数格式有误");
            e.printStackTrace();
        }
    }

    /**
     * Launches the package if it is installed. Otherwise it shows a toast and opens the download
     * URL with ACTION_VIEW.
     */
    private void newVersion(String packageName, String urlPath) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (checkPackage(packageName)) {
            runApp(packageName);
        } else {
            Toast.makeText(cordova.getActivity(), "正在准备下载..", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlPath));
            cordova.getActivity().startActivity(intent);
        }
    }

    /**
     * Returns false for a null or empty name or an unknown package. GET_UNINSTALLED_PACKAGES also
     * matches packages that were uninstalled but still have data directories.
     */
    public boolean checkPackage(String packageName) {
        boolean flag = false;
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            ApplicationInfo info = cordova.getActivity().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                flag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Finds the activities that handle ACTION_MAIN in the package and starts the first one by
     * explicit component.
     */
    private void runApp(String appPackage) {
        PackageInfo pi = null;
        try {
            pi = cordova.getActivity().getPackageManager().getPackageInfo(appPackage, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            PackageManager pManager = cordova.getActivity().getPackageManager();
            List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                cordova.getActivity().startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The MIME type is guessed from the URL-decoded path through the JDK FileNameMap, while the
     * intent uses the path as given. For example, "a%20b.pdf" is looked up as "a b.pdf". An
     * unknown extension gives a null type, and the intent goes out with data only.
     */
    private void openMimeType(String path) {
        if (path == null) return;
        Uri uri;
        path = path.trim();
        try {
            String type = getMimeType(URLDecoder.decode(path, "utf-8"));
            uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, type);
            cordova.getActivity().startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the content type by file name in the JDK's built-in map. It returns null when the
     * extension is not listed.
     */
    public static String getMimeType(String filePath) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(filePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Recorder and service-chat results are handled first by request code and return, whatever
        // the result code. Every other request code needs RESULT_OK, and any other outcome,
        // including a cancelled pattern screen, answers an error through chooseError.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_RECORD) {
            // Result code 102 carries only a picture path. 101 below adds a video path and a
            // duration. Paths become FileProvider URIs so other apps can read them.
            if (resultCode == 102) {
                if (intent != null) {
                    String picturePath = intent.getStringExtra("data_picture");
                    JSONObject result = new JSONObject();
                    try {
                        File picture = new File(picturePath);
                        Uri p = FileProvider7.getUriForFile(context, picture);
                        result.put("picture", p.toString());
                        mCallbackContext.success(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == 101) {
                if (intent != null) {
                    String picturePath = intent.getStringExtra("data_picture");
                    String videoPath = intent.getStringExtra("data_video");
                    int duration = intent.getIntExtra("data_duration", 0);
                    JSONObject result = new JSONObject();
                    try {
                        File picture = new File(picturePath);
                        File f = new File(videoPath);
                        Uri p = FileProvider7.getUriForFile(context, picture);
                        Uri v = FileProvider7.getUriForFile(context, f);
                        result.put("picture", p.toString());
                        result.put("video", v.toString());
                        result.put("duration", duration);
                        mCallbackContext.success(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        } else if (requestCode == REQUEST_SERVICE_NO) {
            if (intent != null && intent.hasExtra("msg")) {
                mCallbackContext.error(intent.getStringExtra("msg"));
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FLAG_WIDGET:
                    try {
                        if (intent.hasExtra("widgetInfo")) {
                            // The extra must be a serialized ModuleInfo. A cast or read failure
                            // answers an error through chooseError.
                            ModuleInfo widgetInfo = (ModuleInfo) intent.getSerializableExtra("widgetInfo");
                            JSONObject object = new JSONObject();
                            object.put("cname", widgetInfo.getCategoryName());
                            object.put("wid", widgetInfo.getIdentifier());
                            object.put("wname", widgetInfo.getName());
                            if (mCallbackContext != null)
                                mCallbackContext.success(object);
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                        chooseError();
                    }
                    break;
                case FLAG_PATTERN:
                    // Needs the lock extra and a current callback. "1" is answered as success, and
                    // any other string as an error carrying that string.
                    if (intent.hasExtra(EXTRA_LOCK) && mCallbackContext != null) {
                        String result = intent.getStringExtra(EXTRA_LOCK);
                        if (result.equals("1")) {
                            mCallbackContext.success(result);
                        } else {
                            mCallbackContext.error(result);
                        }
                    }
                    break;
            }
        } else {
            chooseError();
        }
    }

    /**
     * Sends an empty error to the latest caller, if any. It is used for failed or cancelled
     * activity results.
     */
    private void chooseError() {
        if (mCallbackContext != null) {
            mCallbackContext.error("");
        }
    }

    private void addWaterMark(String text, String color, float textSize) {
        // Precondition: the host activity implements ICommon, because the cast is unconditional.
        // An empty text draws nothing.
        ICommon iCommon = (ICommon) activity;
        if (!TextUtils.isEmpty(text)) {
            iCommon.showWaterMark(new WaterMarkDrawable(text , color , textSize ,context));
        }
    }

    private void sendSms(String phone, String text) {
        // Opens the compose screen through an smsto URI with the body in sms_body.
        // FLAG_ACTIVITY_NEW_TASK is set because the base context is not an activity.
        Uri smsToUri = Uri.parse("smsto://" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void call(final String phone) {
        //检查通话权限
        RxPermissionsUtils.request(cordova.getActivity(), Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) throws Exception {
                        if (isGranted) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so pending package or invoice subscriptions do not outlive the
        // plugin. It stops shake detection when the action stored by init is shake.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("shake")) {
                try {
                    IPlugin iPlugin = WebAidlManger.getInterface().getIPlugin();
                    iPlugin.shakeStop();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives true only when every requested permission is granted.
     */
    interface RequestPermissionsCallback {
        void onResult(Boolean flag);
    }

    /**
     * Binder callback for getWidgets. It keeps the plugin in a WeakReference and returns early
     * once that reference is cleared. The module path is computed once when the callback is
     * constructed.
     */
    private class AfterGetWidget extends IAfterGetWidgets.Stub {
        private WeakReference<MideaCommonPlugin> obj;
        private String identifier;
        private String modulePath;
        private IModule iModule;
        CallbackContext callback;

        public AfterGetWidget(MideaCommonPlugin obj, String identifier, IModule iModule, CallbackContext callback) {
            this.obj = new WeakReference<MideaCommonPlugin>(obj);
            this.identifier = identifier;
            this.iModule = iModule;
            this.callback = callback;
            this.modulePath = context.getExternalFilesDir("").getAbsolutePath() + "/www/" + this.identifier + "/";
        }

        @Override
        public void doAfter() {
            try {
                if (obj == null || obj.get() == null) {
                    return;
                }
                ModuleInfo moduleInfo = iModule.queryForIdentifier(identifier);
                if (obj == null || obj.get() == null) {
                    return;
                }
                obj.get().mModuleInfo = moduleInfo;
                final ModuleInfo mi = moduleInfo;
                if (mi == null) {
                    if (iModule != null) {
                        iModule.refreshModule(mi);
                    }
                    callback.error("找不到包");
                } else {
                    if (!mi.isUpdatable() && iModule.isExits(mi)) {
                        callback.success(modulePath);
                    } else {
                        iModule.update(mi);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Window flags and colours are changed on the UI thread. From Lollipop on, updateStateBar
     * colours both bars, then the status bar colour is set again by reflection, and any reflection
     * exception is only logged.
     */
    private void setStatusBarBackgroundColor(final int color) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        updateStateBar(color);

                    Activity activity = cordova.getActivity();
                    Window window = activity.getWindow();
                    // clear FLAG_TRANSLUCENT_STATUS flag:
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                    window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    try {
                        // using reflection:
                        window.getClass().getDeclaredMethod("setStatusBarColor", int.class).invoke(window, color);
                    } catch (IllegalArgumentException ignore) {
                        MLog.e("StatusBar", "Invalid hexString argument, use f.i. '#999999'");
                    } catch (Exception ignore) {
                        MLog.w("StatusBar", "Method window.setStatusBarColor not found for SDK level " + Build.VERSION.SDK_INT);
                    }
                }
            }
        });
    }

    /**
     * The last colour updateStateBar applied. -1 is the int value of opaque white (0xFFFFFFFF), so
     * a first request for exactly that colour returns early.
     */
    int lastColor = -1;


    protected void updateStateBar(final int color) {
        //实现 设置statusbar和navigationbar同色沉浸
        try {
            // Skips repeated requests for the same colour. lastColor is updated only after both
            // bars were set without an exception.
            if (color == lastColor) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // A transparent colour also sets layout flags that let the content draw behind the
                // status and navigation bars.
                if (color == Color.TRANSPARENT) {
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                window.setStatusBarColor(color);
                window.setNavigationBarColor(color);
            }
            lastColor = color;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private JSONArray getBase64s(JSONArray args) throws IOException {
        int len = args.length();
        JSONArray array = new JSONArray();
        for (int i = 0; i < len; i++) {
            String encodeFile = args.optString(i);
            // Each path is read with the activity context, which lets content URIs resolve through
            // its ContentResolver.
            Context context = this.cordova.getActivity();
            array.put(readFile(context, encodeFile));
        }
        return array;
    }

    /**
     * Reads the first line of /proc/cpuinfo and returns the text after the first colon and its
     * following whitespace. For example, "model name\t: X" gives "X". It returns null when the
     * file can't be opened or read.
     */
    private static String getCpuName() {
        String str = null;
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            if (fr != null) {
                localBufferedReader = new BufferedReader(fr);
                String text = localBufferedReader.readLine();
                String[] array = text.split(":\\s+", 2);
                for (int i = 0; i < array.length; i++) {
                }
                fr.close();
                str = array[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 将文件或图片，转换为base64编码型式的字符串
     *
     * @param filePath 待转换文件的路径
     * @return 转换得来的base64编码字符串
     */

    private static String readFile(Context context, String filePath) throws IOException {
        // A path that is not an existing file is parsed as a URI, such as a content URI, and
        // copied through the ContentResolver. An existing file is read into a buffer of its
        // length. The result is Base64 with NO_WRAP, so it has no line breaks.
        File file = new File(filePath);
        InputStream in;
        byte[] data;
        if (!file.exists()) {
            Uri uri = Uri.parse(filePath);
            in = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TakePhotoUtil.copyStream(in, out);
            data = out.toByteArray();
            in.close();
        } else {
            in = new FileInputStream(file);
            data = new byte[(int) file.length()];
            in.read(data);
            in.close();
        }

        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * If the package is missing, a dialog offers the download URL when one is given, and the error
     * is answered either way. Whitelisted packages started with startWhiteListedAsForeignApp from
     * a FragmentActivity go through startUpForeignApp and get no callback here. Otherwise the
     * launcher activity starts and success is answered.
     */
    private void doStartApplicationWithPackageName(CallbackContext callbackContext, String packageName, String downLoadUrl, String drarezoData, boolean encrypted, boolean startWhiteListedAsForeignApp) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            //如果没有安装对应的“关联应用”则提示用户去下载安装



            if (!TextUtils.isEmpty(downLoadUrl)) {
                new AlertDialog.Builder(cordova.getActivity()).setTitle(StringUtils.getStringByName(cordova.getActivity(), "tips"))
                        .setMessage(StringUtils.getStringByName(cordova.getActivity(), "mc_no_install_associate_app"))
                        .setPositiveButton(StringUtils.getStringByName(cordova.getActivity(), "go_to_download"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(downLoadUrl));
                                activity.startActivity(intent);
                                dialogInterface.cancel();
                            }
                        }).setNegativeButton(R.string.cancel, null).create().show();
            }

            callbackContext.error("找不到程序，请确认是否已安装");
            return;
        }

        if (startWhiteListedAsForeignApp
                && CommonApplication.getApp().isWhiteList(packageName) && cordova.getActivity() instanceof FragmentActivity) {
            ModuleInfo moduleInfo = new ModuleInfo();
            moduleInfo.setAndroidPackage(packageName);
            CommonApplication.getApp().startUpForeignApp((FragmentActivity) cordova.getActivity(), moduleInfo);
            return;
        }

        // Queries the package's launcher activities and starts the first one by explicit
        // component.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

        ResolveInfo ri = apps.iterator().next();
        if (ri != null) {
            String activityPackage = ri.activityInfo.packageName;

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            if (!TextUtils.isEmpty(drarezoData)) {
                String data = drarezoData;
                // When encryption is on, McEncryptor encrypts the data, and the encrypted extra
                // tells the receiving app how to read drarezoData.
                if (encrypted) {
                    data = McEncryptor.encrypt(data);
                    intent.putExtra("encrypted", true);
                } else {
                    intent.putExtra("encrypted", false);
                }

                intent.putExtra("drarezoData", data);
            }
            ComponentName cn = new ComponentName(activityPackage, className);
            intent.setComponent(cn);
            cordova.getActivity().startActivity(intent);
            callbackContext.success();
        }
    }

    /**
     * Creates RxPermissions on the UI thread because it needs the FragmentActivity. The callback
     * receives true only if all permissions are granted. On an error the failure is only logged
     * and the callback is never called.
     */
    private void requestPermissions(String[] permissions, final RequestPermissionsCallback callback) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) cordova.getActivity());
                rxPermissions.request(permissions).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (callback != null) {
                            callback.onResult(aBoolean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
            }
        });
    }



    private void getDeviceInfo(final CallbackContext callbackContext) {
        // Asks for phone-state and location permissions. Only if all are granted does it collect
        // app, device, network and location details into one object.
        requestPermissions(new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(b -> {
            if (b) {
                IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                JSONObject deviceJson = new JSONObject();
                deviceJson.put("appKey", iApplication.getAppkey());
                deviceJson.put("appVersion", iApplication.getAppVersion());
                deviceJson.put("appName", iApplication.getAppName());
                deviceJson.put("deviceName", android.os.Build.MANUFACTURER);
                String deviceId = DeviceInfoUtil.getDeviceId(context);
                // An empty or "unknown" device id shows a toast about the phone-state permission,
                // but the id is still included.
                if (TextUtils.isEmpty(deviceId) || TextUtils.equals(deviceId, "unknown")) {
                    ToastUtils.showShort(context, context.getString(R.string.no_read_phone_state_tip));
                }
                deviceJson.put("deviceId", deviceId);
                String deviceIp = DeviceInfoUtil.getLocalIpAddress(context);
                deviceJson.put("deviceIp", deviceIp);
                // org.json drops a key whose value is null, so sessionKey never appears in the
                // result.
                deviceJson.put("sessionKey", null);
                deviceJson.put("platform", "android");
                try {
                    WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        int iNet = wifiManager.getWifiState();
                        // Enabled and enabling both report WifiState true. Every other state
                        // reports false.
                        switch (iNet) {
                            case WifiManager.WIFI_STATE_ENABLED:
                            case WifiManager.WIFI_STATE_ENABLING:
                                deviceJson.put("WifiState", true);
                                break;
                            case WifiManager.WIFI_STATE_UNKNOWN:
                            case WifiManager.WIFI_STATE_DISABLED:
                            case WifiManager.WIFI_STATE_DISABLING:
                            default:
                                deviceJson.put("WifiState", false);
                                break;
                        }
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            deviceJson.put("mac", wifiInfo.getMacAddress());
                            int ipAddress = wifiInfo.getIpAddress();
                            // getIpAddress holds the address with the first octet in the lowest
                            // byte. For example, 0x0100A8C0 gives 192.168.0.1.
                            deviceJson.put("ip", (ipAddress & 0xFF) + "." +
                                    ((ipAddress >> 8) & 0xFF) + "." +
                                    ((ipAddress >> 16) & 0xFF) + "." +
                                    ((ipAddress >> 24) & 0xFF));
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                try {
                    if (ActivityCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                        deviceJson.put("imei", tm.getDeviceId());
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                String deviceType = android.os.Build.MODEL;
                //cpu info
                deviceJson.put("mobileType", deviceType);
                String cpuName = getCpuName();
                deviceJson.put("cpuName", cpuName);
                //定位服务状态
                try {
                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    boolean isOpenGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean isOpenNetwork = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    // Location is reported as on when either the GPS or the network provider is
                    // enabled.
                    boolean isLocationServicesOpen = isOpenGps || isOpenNetwork;
                    deviceJson.put("GpsState", isLocationServicesOpen);
                    //位置模拟软件
                    int permission = 0;
                    // Only below API 18 is the ALLOW_MOCK_LOCATION setting read, and any non-zero
                    // value reports true. From API 18 on, mockLocation is always false.
                    if (Build.VERSION.SDK_INT < 18) {
                        permission = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
                        if (permission != 0)
                            permission = 1;
                        deviceJson.put("mockLocation", permission != 0);
                    } else {
                        deviceJson.put("mockLocation", false);
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                callbackContext.success(deviceJson);
            } else {
                //判断获取权限情况
                boolean hasRequestDeviceState = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED
                        ? true : false;
                boolean hasRequestWifiState = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_WIFI_STATE)
                        == PackageManager.PERMISSION_GRANTED
                        ? true : false;
                if (!hasRequestDeviceState)
                    callbackContext.error("can not read device info");
                else if (!hasRequestWifiState)
                    callbackContext.error("can not read wifi info");
                else
                    callbackContext.error("can not read location info");
            }
        }, throwable -> MLog.e(throwable));
    }

}
