/*
 * A Cordova plugin that serves four web actions: Base64-encoding local images, opening a feedback
 * screen, decoding a scanned device code into an SN and a Wi-Fi SSID, and checking an SN with a
 * server before opening a Wi-Fi hotspot setup screen. The SN check runs as an RxJava request on
 * the IO scheduler and handles its answer on the main thread. Screens are opened with implicit
 * intents whose action is the app package name plus a fixed suffix.
 */
package com.branoro.web.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.branoro.utils.TakePhotoUtil;
import com.branoro.web.sncode.SnCodeBean;
import com.branoro.web.sncode.decoder.SNCDecryptor;
import com.branoro.web.sncode.rest.result.SnRequestResult;
import com.branoro.wrap.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MideaSalePlugin extends CordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false for a missing callback or an empty action makes Cordova treat the call
        // as an unknown action.
        if (callbackContext == null || TextUtils.isEmpty(action)) {
            return false;
        }
        /**
         * 图片转换为Base64
         */
        if (action.equals("getBase64s")) {
            if (args != null) {
                JSONObject mJSONObject = new JSONObject();
                try {
                    // The result is {"base64": [...]} with one string per path, in argument order;
                    // any IOException fails the whole batch with that exception's message.
                    mJSONObject.put("base64", getBase64s(args));
                    callbackContext.success(mJSONObject);
                } catch (IOException e) {
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                }
            }
            return true;
        } else if (action.equals("showFeedback")) {
            // The action string is the package name plus a fixed suffix, so it only resolves if
            // the app declares an activity with exactly that action.
            Intent intent = new Intent(cordova.getActivity().getPackageName() + ".FeedbackActiviy");
            cordova.getActivity().startActivity(intent);
            return true;
        } else if (TextUtils.equals("snDecode", action)) {
            if (args != null) {
                String code = args.optString(0);
                String ssid = "";
                // For an invalid code the SSID stays empty and the code is returned as given, only
                // upper-cased.
                if (isQRCodeValid(code)) {
                    ssid = getSsidFromQRCode(code);
                    code = getSnFromQRCode(code);
                    // Only an extracted SN of exactly 40 characters is decrypted; any other length
                    // is returned as extracted.
                    if (code.length() == 40) {
                        SNCDecryptor snDecodeCBC = new SNCDecryptor();
                        code = snDecodeCBC.Decode(code, true).getValue();
                    }
                }
                JSONObject mJSONObject = new JSONObject();
                mJSONObject.put("ssid", ssid);
                // The SN is always upper-cased before it is returned.
                mJSONObject.put("sn", code.toUpperCase());
                callbackContext.success(mJSONObject);
            } else {
                callbackContext.error("");
            }
            return true;

        } else if (action.equals("scanWifi")) {
            if (args != null) {
                String sn = args.optString(0);
                boolean is57 = args.optBoolean(1);
                String wifiback = args.optString(2);
                // An empty or missing third argument is replaced by the default "123456" before
                // the server check.
                if (TextUtils.isEmpty(wifiback)) {
                    wifiback = "123456";
                }
                checkSn(callbackContext, sn, wifiback, is57);
            } else {
                callbackContext.error("缺少必要参数");
            }
            return true;
        }
        return false;
    }

    private JSONArray getBase64s(JSONArray args) throws IOException {
        // Builds the array in the same order as the input paths.
        int length = args.length();
        JSONArray base64JSONArray = new JSONArray();
        for (int index = 0; index < length; index++) {
            String imgPath = args.optString(index);

            base64JSONArray.put(readFile(cordova.getActivity(), imgPath));
        }
        return base64JSONArray;
    }

    /**
     * 获取文件并转为Base64
     *
     * @param context Context
     * @param path    文件路径
     */
    private static String readFile(Context context, String path) throws IOException {
        File file = new File(path);
        byte[] buffer;
        if (!file.exists()) {
            Uri uri = Uri.parse(path);
            InputStream stream = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TakePhotoUtil.copyStream(stream, out);
            buffer = out.toByteArray();
            stream.close();
        } else {
            FileInputStream stream = new FileInputStream(file);
            // The buffer is sized from the file length, which is cast to int.
            buffer = new byte[(int) file.length()];
            stream.read(buffer);
            stream.close();
        }
        // NO_WRAP gives a single-line Base64 string with no line breaks, so it fits cleanly in a
        // JSON field.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    private boolean isQRCodeValid(String qrcode) {
        if (TextUtils.isEmpty(qrcode))
            return false;

        if (qrcode.indexOf("http://") >= 0) {
            if (qrcode.indexOf("cd=") >= 0
                    || qrcode.indexOf("id=info") >= 0)
                return true;
            else
                return false;
        } else {
            if (qrcode.length() == 22)
                return true;
            else return false;
        }
    }

    private String getSsidFromQRCode(String qrcode) {
        // Matching ignores case and captures the value up to the next '&' or '?', so
        // "...&ssid=net_1&cd=..." yields "net_1".
        Pattern pattern = Pattern.compile("SSID=([^&?]*)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(qrcode);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            // Without an SSID parameter, the SSID is a fixed prefix plus the last four characters
            // of the code; valid codes are at least seven characters long, so substring stays in
            // range.
            String suffix = qrcode.substring(qrcode.length() - 4);
            return String.format("midea_ac_%1$s", suffix);
        }
    }

    private String getSnFromQRCode(String qrcode) {
        // Captures the "cd=" value the same way as the SSID parameter.
        Pattern pattern = Pattern.compile("cd=([^&?]*)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(qrcode);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            // Without "cd=", an "id=info" URL yields its last 22 characters as the SN; a plain
            // 22-character code falls through and is returned whole.
            if (qrcode.indexOf("id=info") >= 0) {
                return qrcode.substring(qrcode.length() - 22);
            }
        }
        return qrcode;
    }

    /**
     * 查询sn信息
     */
    public void checkSn(final CallbackContext callbackContext, final String sn, final String wifiback, final boolean is57) {
        // 判断输入框的是否为SN编码
        SnCodeBean.instance().getClient(cordova.getActivity()).getSn("checkSN", sn, wifiback)
                .subscribeOn(Schedulers.io())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callbackContext.error(cordova.getActivity().getResources().getString(R.string.sn_wifi_tip_scan_fail));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SnRequestResult>() {
                    @Override
                    public void accept(SnRequestResult result) throws Exception {
                        if (result == null) {
                            callbackContext.error(cordova.getActivity().getResources().getString(R.string.sn_wifi_tip_scan_fail));
                            return;
                        }

                        // Status "3" or "1" opens the hotspot setup screen, "2" gives the "more"
                        // message, and any other status or a null result gives the scan-failure
                        // message.
                        if ("3".equals(result.getCallbackStatus())
                                || "1".equals(result.getCallbackStatus())) {
                            // On this path the callback is never resolved; the page is left as the
                            // new screen opens.
                            buildWifiAp(sn, is57);
                        } else if ("2".equals(result.getCallbackStatus())) {
                            callbackContext.error(cordova.getActivity().getResources().getString(R.string.sn_wifi_tip_more));
                        } else if ("1".equals(result.getCallbackStatus())) {
                            // 扫描失败
                            callbackContext.error(cordova.getActivity().getResources().getString(R.string.sn_wifi_tip_scan_fail));
                        } else {
                            // 扫描失败
                            callbackContext.error(cordova.getActivity().getResources().getString(R.string.sn_wifi_tip_scan_fail));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An empty error consumer is still needed, because RxJava sends unhandled
                    // subscription errors to its global error handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 错误已在 doOnError 中回调
                    }
                });
    }

    /**
     * 转跳热点启动页
     */
    public void buildWifiAp(final String sn, final boolean is57) {
        // Posted to the main looper so the activity starts on the UI thread whichever thread calls
        // this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // The flag picks between two setup screen actions, and the SN travels to both
                // under the "sn_code" extra.
                if (is57) {
                    intent = new Intent(cordova.getActivity().getPackageName() + ".WifiapActivity");
                } else {
                    intent = new Intent(cordova.getActivity().getPackageName() + ".StampWifiapActivity");
                }
                intent.putExtra("sn_code", sn);
                cordova.getWebActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

}
