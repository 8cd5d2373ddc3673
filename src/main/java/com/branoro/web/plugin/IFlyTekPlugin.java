/*
 * Bridges a page's speech-recognition start, stop and cancel calls to a remote service through
 * WebAidlManger's speakAction. Each call passes a binder callback. Start first asks for the
 * record-audio permission and calls the service only if it is granted. The three callback contexts
 * are static, so all plugin instances share them. The binder callback always replies through
 * startContext, so a newer start redirects later results to its own callback.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;

import com.branoro.common.sdk.log.MLog;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.IFlyTekCallBack;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFlyTekPlugin extends CordovaPlugin {

    /**
     * 语音识别开始
     */
    public static final String ACTION_START = "speakStart";
    /**
     * 语音识别结束
     */
    public static final String ACTION_STOP = "speakStop";

    /**
     * 语音识别取消
     */
    public static final String ACTION_CANCEL = "speakCancel";
    private static CallbackContext startContext;
    private static CallbackContext stopContext;
    private static CallbackContext cancelContext;


    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case ACTION_START:
                //开始识别
                IFlyTekPlugin.startContext = callbackContext;
                //检查是否有录音权限,无，则弹出询问权限框
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO
                }, new RequestPermissionsCallback() {
                    // Receives the permission outcome; when it is false nothing is sent to
                    // startContext.
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean) {
                            int vadBos = 0; // 前端点超时
                            int radEos = 0; // 后端点超时
                            try {
                                // Reads both timeouts from the first argument; if either key is
                                // missing the exception is caught and the unread timeouts stay 0.
                                JSONObject param = data.getJSONObject(0);
                                vadBos = param.getInt("vadBos");
                                radEos = param.getInt("radEos");
                                WebAidlManger.getInterface().getIPlugin().speakAction(ACTION_START,
                                        vadBos + "", radEos + "", iFlyTekCallBack);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 开启语音识别
                            try {
                                // Runs whether or not the block above succeeded. Timeouts above
                                // zero are sent as text and zero or less as an empty string, so
                                // vadBos 3000 becomes "3000" and 0 becomes "".
                                String vadBosText = "";
                                String radEosText = "";
                                if (vadBos > 0) {
                                    vadBosText = vadBos + "";
                                }
                                if (radEos > 0) {
                                    radEosText = radEos + "";
                                }
                                WebAidlManger.getInterface().getIPlugin().speakAction(ACTION_START, vadBosText, radEosText,
                                        iFlyTekCallBack);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                return true;
            case ACTION_STOP:
                //停止识别
                IFlyTekPlugin.stopContext = callbackContext;
                try {
                    WebAidlManger.getInterface().getIPlugin().speakAction(ACTION_STOP, "", "",
                            iFlyTekCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Success is sent right after the stop request, even if the remote call threw.
                stopContext.success();
                return true;
            case ACTION_CANCEL:
                //取消识别
                IFlyTekPlugin.cancelContext = callbackContext;
                try {
                    WebAidlManger.getInterface().getIPlugin().speakAction(ACTION_CANCEL, "", "",
                            iFlyTekCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // As with stop, the page is told of success without waiting for the service.
                cancelContext.success();
                return true;
            default:
                return super.execute(action, data, callbackContext);
        }
    }

    /**
     * Called by the remote recognizer; each of the three methods replies only to startContext and
     * does nothing if no start has been made.
     */
    private IFlyTekCallBack.Stub iFlyTekCallBack = new IFlyTekCallBack.Stub() {

        @Override
        public void getResult(String result) throws RemoteException {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            // Keeping the callback lets one start call receive many partial results on the same
            // callback.
            pluginResult.setKeepCallback(true);
            if (startContext != null) {
                startContext.sendPluginResult(pluginResult);
            }
        }

        @Override
        public void onError(String error) throws RemoteException {
            if (startContext != null) {
                startContext.error(error);
            }
        }

        @Override
        public void onComplete() throws RemoteException {
            if (startContext != null) {
                // Ends the start callback with the text "speakStop" as its final success.
                startContext.success(ACTION_STOP);
            }
        }
    };


    /**
     * Delivers the permission answer from requestPermissions.
     */
    interface RequestPermissionsCallback {
        void onResult(Boolean aBoolean);
    }

    /**
     * 请求权限
     */
    private void requestPermissions(String[] permissions, RequestPermissionsCallback callback) {
        // The request is made on the UI thread, and the activity must be a FragmentActivity for
        // the cast to work. The callback gets the granted flag, and a failed request is only
        // logged.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RxPermissions((FragmentActivity) cordova.getActivity()).request(permissions)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (callback != null)
                                    callback.onResult(aBoolean);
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
}
