/*
 * Cordova plugin with three actions. Scan requests the camera permission, starts the app's capture
 * activity, and returns the scanned text and format through onActivityResult. getScanExtra hands
 * back the scan extras held by the plugin interface and then clears them. buildQRcodeImage renders
 * a 480 by 480 QR code, optionally with a center logo, into a DCIM subfolder and returns its
 * content URI together with base64 data. The callback is kept in a field between execute and
 * onActivityResult, and an atomic flag blocks a second scan until the first result arrives.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileProvider7;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.CommonApplication;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.QRCodeUtil;
import com.branoro.utils.TakePhotoUtil;
import com.branoro.web.IPlugin;
import com.branoro.web.WebAidlManger;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * cordova plugin，二维码扫描和二维码生成
 */
@NBSInstrumented
public class MideaBarcodePlugin extends CordovaPlugin {

    /**
     * Request code used by both startActivityForResult and onActivityResult; it is also passed to
     * the capture activity as the from extra.
     */
    private static final int FLAG_SCAN = 1;

    /**
     * Callback of the latest execute call, whatever the action; onActivityResult answers through
     * it.
     */
    CallbackContext mCallbackContext;

    /**
     * Set when the capture activity is started and cleared in onActivityResult. While it is set,
     * another scan call falls through and returns false.
     */
    public AtomicBoolean flag = new AtomicBoolean();

    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        final Context context = cordova.getActivity();
        data.optInt(0);
        if (action.equals("scan") && !flag.get()) {

            // The capture activity is started in doOnTerminate, so it opens after the permission
            // stream ends whether the permission was granted or not. A denial only adds a toast.
            RxPermissionsUtils.request(cordova.getActivity(), Manifest.permission.CAMERA)
                    .doOnTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (!AppUtil.hasCameraPermission(context)) {
                                Toast.makeText(context, R.string.permission_camera_failed, Toast.LENGTH_SHORT).show();
                            }
                            // The capture activity is addressed by an action string built from the
                            // package name; for example, package a.b gives a.b.CaptureActivity.
                            Intent intent = new Intent(context.getPackageName() + ".CaptureActivity");
                            intent.putExtra("from", FLAG_SCAN+"");
                            cordova.startActivityForResult(MideaBarcodePlugin.this, intent, FLAG_SCAN);
                            flag.set(true);

                        }
                    }).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (!aBoolean){
                        Toast.makeText(context, R.string.permission_camera_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Returns true at once; the scan result is delivered later through onActivityResult.
            return true;
        } else if (action.equals("getScanExtra")) {
            try {
                // The extras are returned first and then cleared on the interface. A null
                // interface raises NullPointerException and a failed remote call raises
                // RemoteException; both report an error.
                IPlugin iPlugin = WebAidlManger.getInterface().getIPlugin();
                callbackContext.success(iPlugin.getScanExtras());
                iPlugin.setScanExtras(null);
            } catch (NullPointerException e) {
                MLog.e(e);
                callbackContext.error("IPlugin unavailable");
            } catch (RemoteException e) {
                MLog.e(e);
                callbackContext.error("IPlugin unavailable");
            }

            return true;
        }else if ("buildQRcodeImage".equals(action)){
            try {
                String content = "";
                String logo = null;
                // These defaults apply only if reading the first argument throws. When the
                // argument parses, optString gives an empty string for a missing logo and
                // optBoolean gives false for a missing applogo.
                boolean applogo = true;
                try {
                    JSONObject dataJSONObject = data.getJSONObject(0);
                    content = dataJSONObject.optString("content");
                    logo = dataJSONObject.optString("logo");
                    applogo = dataJSONObject.optBoolean("applogo");
                }catch (Exception e){
                    e.printStackTrace();
                }
                String qrCodePath = getQrCodePath();
                // The logo source is chosen in order. A string starting with http is downloaded,
                // any other non-empty string is decoded as base64, and an empty logo uses either
                // the launcher icon or no logo, depending on applogo.
                if (!TextUtils.isEmpty(logo)){
                    if (logo.startsWith("http")){
                        // url地址
                        File file = Glide.with(cordova.getActivity()).load(logo).downloadOnly(100, 100).get();
                        boolean result = QRCodeUtil.createQRImage(content, 480,
                                480,
                                BitmapUtil.loadBitmap(new FileInputStream(file)),
                                qrCodePath);
                        if (result){
                            // Returns the FileProvider content URI string together with the image
                            // encoded as base64.
                            callbackContext.success(parseUri(FileProvider7.getUriForFile(cordova.getActivity(), new File(qrCodePath)).toString()));
                        }else {
                            callbackContext.error("生成失败");
                        }

                    }else {
                        // base64 格式，解码为bitmap
                        boolean result = QRCodeUtil.createQRImage(content, 480,
                                480,
                                base64ToBitmap(logo),
                                qrCodePath);
                        if (result){
                            callbackContext.success(parseUri(FileProvider7.getUriForFile(cordova.getActivity(), new File(qrCodePath)).toString()));
                        }else {
                            callbackContext.error("生成失败");
                        }
                    }
                }else {
                    // 没有logo二维码中心使用app图标
                    if (applogo){
                        boolean result = QRCodeUtil.createQRImage(content, 480,
                                480,
                                NBSBitmapFactoryInstrumentation.decodeResource(cordova.getActivity().getResources(), R.drawable.ic_launcher),
                                qrCodePath);
                        if (result){
                            callbackContext.success(parseUri(FileProvider7.getUriForFile(cordova.getActivity(), new File(qrCodePath)).toString()));
                        }else {
                            callbackContext.error("生成失败");
                        }
                    }else {
                        // 不添加logo
                        boolean result = QRCodeUtil.createQRImage(content, 480,
                                480,
                                null,
                                qrCodePath);
                        if (result){
                            callbackContext.success(parseUri(FileProvider7.getUriForFile(cordova.getActivity(), new File(qrCodePath)).toString()));
                        }else {
                            callbackContext.error("生成失败");
                        }
                    }
                }
            }catch (Exception e){
                MLog.e(e);
            }
        }
        // Reached for a scan while another is pending, after buildQRcodeImage, and for unknown
        // actions.
        return false;
    }

    /**
     * Builds a new PNG path inside a qrcode folder under the public DCIM directory, named mc
     * followed by the current time in milliseconds plus .png. Parent folders are created as
     * needed.
     */
    private String getQrCodePath(){
        File dcimFiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String dir = null ;
        if (dcimFiles.exists()){
            dir = dcimFiles.getPath() + File.separator + "qrcode";
        }else {
            String path = dcimFiles.getPath();
            String newPath = path.replace("/sdcard/", "/sdcard-ext/");
            dir = newPath  + File.separator + "qrcode";
        }

        // 创建文件夹文件
        File dirFile = new File(dir);
        dirFile.mkdirs();

        // 保存path
        return dir + File.separator + "mc"  + System.currentTimeMillis() + ".png";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Any other result code, or any other request code, sends the
        // localized failure message instead.
        if (requestCode == FLAG_SCAN&& resultCode == -1) {
            String result = intent.getStringExtra("SCAN_RESULT");
            String resultType = intent.getStringExtra("SCAN_RESULT_TYPE");
            try {
                JSONObject object = new JSONObject();

                if (TextUtils.isEmpty(resultType)) {
                    resultType = "QRCode"; // 如果未知则返回二维码格式

                }
                object.put("text", result);
                object.put("format", resultType);
                if (this.mCallbackContext != null) {
                    mCallbackContext.success(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (this.mCallbackContext != null) {
                mCallbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_barcode_fail));
            }
        }
        // Cleared on every result, success or failure, so the next scan can start.
        flag.set(false);
    }


    /**
     * file path -> uri & base64
     *
     * @param currentPath file path
     * @return uri & base64的json
     */
    public static JSONObject parseUri(String currentPath) {
        // Never throws. Any failure while reading the file adds an error key beside whatever was
        // already put, typically the uri.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uri", currentPath);
            jsonObject.put("base64", file2Base64(CommonApplication.getAppContext(), currentPath));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * A path that is not an existing file is parsed as a URI and read through the content
     * resolver, which is how the content URI from buildQRcodeImage is read. An existing file is
     * read into a buffer sized to the file's length.
     */
    private static String file2Base64(Context context, String path) throws IOException {
        byte[] bytes;
        File file = new File(path);
        if (!file.exists()) {
            Uri uri = Uri.parse(path);
            InputStream in = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TakePhotoUtil.copyStream(in, out);
            bytes = out.toByteArray();
            in.close();
        } else {
            InputStream in = new FileInputStream(file);
            bytes = new byte[(int) file.length()];
            in.read(bytes);
            in.close();
        }
        return Base64.encodeToString(bytes,
                Base64.NO_WRAP);
    }

    /**
     * Decodes the base64 string with default flags, then turns the bytes into a bitmap through the
     * instrumented bitmap factory.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
    }


}
