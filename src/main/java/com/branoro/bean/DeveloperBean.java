/*
 * Builds the hidden developer-mode menu. create returns a confirmation dialog whose OK button
 * leads to createDialog, which asks getActions for a fresh list of labelled actions, shows their
 * labels as list items and runs the Runnable of each action whose label matches the tapped one.
 * The actions are debugging tools: they clear caches, toggle IM client codes and flags, show
 * build, permission, user and device details, and send the IM database to or fetch it from a
 * development server over HTTP. The wallet host choice is stored in ConfigBean under one key and
 * read back by getWalletHost. isDeveloper checks the last logged-in uid against a fixed list of
 * ids.
 */
package com.branoro.bean;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drarezo.util.FileUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.IApplication;
import com.branoro.Wrap;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.IOUtils;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.model.DeveloperModeAction;
import com.branoro.push.bean.HuaweiBean;
import com.branoro.web.WebAidlManger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.wcdb.database.SQLiteDatabase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * All members are static, so callers use the class directly. The mutable state is the
 * CRAZY_IMG_MODE flag, the developers list and the wallet host kept in ConfigBean.
 */
public class DeveloperBean {

    /**
     * ConfigBean key for the chosen wallet base URL. The radio group in createWalletRadiogroup
     * writes it and getWalletHost reads it.
     */
    private static final String MIDEA_WALLET_HOST = "midea_wallet_host";

    /**
     * 针对业务调试使用的疯狂模式
     */
    public static boolean CRAZY_IMG_MODE = false;

    /**
     * Account ids that isDeveloper accepts. The static initializer fills the list once when the
     * class loads.
     */
    private static final List<String> developers = new ArrayList<>();

    static {
        // List.contains compares with String.equals, so a uid must match an entry exactly,
        // including case and whitespace.
        developers.add("developer01");
        developers.add("developer02");
        developers.add("developer03");
        developers.add("developer04");
        developers.add("developer05");
    }

    /**
     * Creates a new list of menu entries on every call. Labels that embed a state, such as the IM
     * log or heartbeat flag, are formatted here, so an entry keeps its old label after a toggle
     * until the list is rebuilt. Each Runnable runs on the thread that calls it, which from
     * createDialog's click handler is the main thread. Slow work is therefore moved onto a new
     * Thread, an Rx io scheduler or an OkHttp enqueue.
     */
    public static List<DeveloperModeAction> getActions(BaseActivity activity) {
        List<DeveloperModeAction> actions = new ArrayList<>();
        actions.add(new DeveloperModeAction("清除Files缓存", new Runnable() {
            @Override
            public void run() {
                // Recursively deleting URL.PACKAGE_PATH is disk I/O, so it runs on its own thread,
                // and the toast is raised from that thread after deleteDir returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteDir(URL.PACKAGE_PATH);
                        ToastBean.getInstance().showToast("清除Files缓存成功");
                    }
                }).start();
            }
        }));

        actions.add(new DeveloperModeAction("构建信息", new Runnable() {
            @Override
            public void run() {
                // The build summary text comes entirely from CommonApplication.getBuildApkInfo.
                // The dialog only displays it with a single OK button.
                new AlertDialog.Builder(activity)
                        .setTitle("构建信息")
                        .setMessage(CommonApplication.getApp().getBuildApkInfo())
                        .setPositiveButton(com.branoro.wrap.R.string.ok, null)
                        .show();
            }
        }));

        actions.add(new DeveloperModeAction("Glide clear", new Runnable() {
            @Override
            public void run() {
                // Glide clears its memory cache only on the main thread, its disk cache only off it.
                Glide.get(activity).clearMemory();
                // The toast is raised from the worker only after clearDiskCache returns, so it
                // follows both the memory clear and the disk clear.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(activity).clearDiskCache();
                        ToastBean.getInstance().showToast("Glide clearMemory and clearDiskCache successfully!");
                    }
                });
                thread.start();
            }
        }));

        actions.add(new DeveloperModeAction("Wallet host", new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The dialog cannot be cancelled, so OK is the only way out. OK needs no listener
                // because the radio group already saved any change when it happened.
                builder.setCancelable(false);
                builder.setView(createWalletRadiogroup(activity));
                builder.setPositiveButton(com.branoro.wrap.R.string.ok, null);
                builder.create().show();
            }
        }));
        actions.add(new DeveloperModeAction("App Permission", new Runnable() {
            @Override
            public void run() {
                UserAppAccessBean userAppAccessBean = UserAppAccessBean.getInstance();
                // Each line pairs a label with the current value from UserAppAccessBean, read once
                // when the dialog is built. The cross-key list is printed through its toString.
                new AlertDialog.Builder(activity)
                        .setTitle("用户权限")
                        .setMessage("协作圈权限:" + userAppAccessBean.hasTeamZoneAccess() +
                                "\n钱包权限:" + userAppAccessBean.hasWalletAccess() +
                                "\n同事圈权限:" + userAppAccessBean.hasEmployeeZoneAccess() +
                                "\n发送图片权限:" + userAppAccessBean.hasImageAccess() +
                                "\n保存图片到本地相册:" + userAppAccessBean.hasImageSaveAccess() +
                                "\n发送文件权限:" + userAppAccessBean.hasFileAccess() +
                                "\n发送文件大小:" + userAppAccessBean.getFileLimit() +
                                "\n选择部门或人员创建群聊:" + userAppAccessBean.hasGroupWithDepartAccess() +
                                "\n美信电话:" + userAppAccessBean.hasMeixinPhoneAccess() +
                                "\n邮箱:" + userAppAccessBean.hasEmailAccess() +
                                "\n创建群聊成员数量:" + userAppAccessBean.getGroupLimit() +
                                "\n红包:" + userAppAccessBean.hasRedPackageAccess() +
                                "\n关闭水印开关:" + userAppAccessBean.hasImageWaterMark() +
                                "\n创建群聊权限:" + userAppAccessBean.hasGroupAccess() +
                                "\n群发助手权限" + userAppAccessBean.hasGROUP_ASSIST() +
                                "\n跨域建群权限" + userAppAccessBean.getGroupCrossKeyList().toString())
                        .setPositiveButton("确认", null)
                        .show();
            }
        }));

        actions.add(new DeveloperModeAction("ALl Unread",
                new Runnable() {
                    @Override
                    public void run() {
                        // Marks every undelivered message that mentions the current user as an
                        // @-me message. For example, username u123 becomes the pattern %u123%
                        // after the first map, and the LIKE then matches u123 anywhere inside
                        // atIds.
                        Observable.just(MIMClient.getUsername())
                                .map(new Function<String, String>() {
                                    @Override
                                    public String apply(String s) throws Exception {
                                        return "%" + s + "%";
                                    }
                                })
                                .map(new Function<String, Boolean>() {
                                    @Override
                                    public Boolean apply(String s) throws Exception {
                                        try {
                                            // Runs on an io thread because of subscribeOn. A
                                            // database error is caught and turned into false, so
                                            // the subscriber always gets a value instead of an
                                            // onError. The toast then reports the outcome on the
                                            // main thread.
                                            SQLiteDatabase db = IMSQLiteOpenHelper.getHelper().getWritableDatabase();

                                            // The pattern is passed as a bound argument, so
                                            // characters in the username are not parsed as SQL,
                                            // but % and _ inside it still act as LIKE wildcards.
                                            db.execSQL("UPDATE Message set " +
                                                    "`isAtMe` = 1 " +
                                                    "where `msgDeliveryState` = 0 " +
                                                    "and `atIds` like ? ", new String[]{s});

                                            return true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return false;
                                        }
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        ToastBean.getInstance().showToast(aBoolean ? "重置成功" : "重置失败");
                                    }
                                });
                    }
                }));

        // The label shows the debug flag as it was when the list was built. Tapping the entry
        // flips it.
        actions.add(new DeveloperModeAction(String.format("IM Log is enable: %s", MIMClient.isDebug() + ""), new Runnable() {
            @Override
            public void run() {
                MIMClient.setIsDebug(!MIMClient.isDebug());
            }
        }));

        // loginCode 1 is shown as NO; any other value is shown as YES. Tapping sends 2 to
        // MIMClient.set when the code is 1 and 1 otherwise, so for example a code of 2 is reset to
        // 1.
        actions.add(new DeveloperModeAction(String.format("IM Login Failed: %s", MIMClient.getIMCommand().loginCode == 1 ? "NO" : "YES"), new Runnable() {
            @Override
            public void run() {
                MIMClient.set(MIMClient.getIMCommand().loginCode == 1 ? 2 : 1);
            }
        }));

        actions.add(new DeveloperModeAction("Test bugly crash", new Runnable() {
            @Override
            public void run() {
                // testJavaCrash deliberately raises a Java exception through the crash-report SDK,
                // so the app is expected to crash right after this tap.
                CrashReport.testJavaCrash();
            }
        }));

        // heartBeatCode 3 is shown as Yes. Tapping sends 4 when the code is 3 and 3 for any other
        // value, so a code of 4 goes back to 3.
        actions.add(new DeveloperModeAction(String.format("HeartBeat log open: %s", MIMClient.getIMCommand().heartBeatCode == 3 ? "Yes" : "NO"), new Runnable() {
            @Override
            public void run() {
                MIMClient.set(MIMClient.getIMCommand().heartBeatCode == 3 ? 4 : 3);
            }
        }));

        actions.add(new DeveloperModeAction("App version", new Runnable() {
            @Override
            public void run() {
                // A fixed locale keeps the %d formatting of URL.APP_BUILD independent of the
                // device language.
                ToastBean.getInstance()
                        .showToast(String.format(Locale.CHINA, "Version: %s, Build: %d", URL.APP_VERSION, URL.APP_BUILD));
            }
        }));


        actions.add(new DeveloperModeAction("Huawei token", new Runnable() {
            @Override
            public void run() {
                // The token is copied to the clipboard and also echoed in the toast, so it can be
                // checked without pasting.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(HuaweiBean.getInstance().getToken());
                ToastBean.getInstance().showToast(HuaweiBean.getInstance().getToken() + " 拷贝成功");
            }
        }));
        actions.add(new DeveloperModeAction("Open webview", new Runnable() {
            @Override
            public void run() {
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                // Reuses the plugin dialog layout. Its password field becomes a plain-text URL
                // field by replacing its hint and input type.
                View dialogInflater = layoutInflater.inflate(com.branoro.wrap.R.layout.view_plugin_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Open webview");
                builder.setView(dialogInflater);
                builder.setCancelable(false);
                final EditText passwordET = dialogInflater.findViewById(com.branoro.wrap.R.id.input_password);
                passwordET.setHint("Please input your url");
                passwordET.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                builder.setNegativeButton(com.branoro.wrap.R.string.cancel, null);
                builder.setPositiveButton(com.branoro.wrap.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is read only when OK is pressed and is handed to WebHelper
                        // exactly as typed. From.WEB_NO_TITLE selects which web screen variant
                        // opens.
                        WebHelper.intent(activity)
                                .from(From.WEB_NO_TITLE)
                                .url(passwordET.getText().toString())
                                .start();
                    }
                });
                builder.create().show();
            }
        }));

        actions.add(new DeveloperModeAction("upload log", new Runnable() {
            @Override
            public void run() {
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastBean.getInstance().showToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ToastBean.getInstance().showToast("success!");
                    }
                };
                // The live IM database file is located by name through the helper. Its raw bytes
                // are sent as the form part uploadfile under the file's own name.
                String dbName = IMSQLiteOpenHelper.getHelper().getDatabaseName();
                File file = CommonApplication.getApp().getDatabasePath(dbName);
                OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("uploadfile", file.getName(), fileBody)
                        .build();
                Request request = new Request.Builder().post(requestBody).url("https://devserver.example/app/api/upload").build();
                // enqueue returns at once, and the callbacks run later on an OkHttp background
                // thread. Both outcomes are reported only by toast.
                okHttpClient.newCall(request).enqueue(callback);
            }
        }));

        actions.add(new DeveloperModeAction("restore last", new Runnable() {
            @Override
            public void run() {
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastBean.getInstance().showToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a 200 reply replaces the database. Any other status ends the
                        // callback without a toast.
                        if (response.code() == 200) {
                            String dbName = IMSQLiteOpenHelper.getHelper().getDatabaseName();
                            File file = CommonApplication.getApp().getDatabasePath(dbName);
                            // The download is written beside the live database as its name plus
                            // _download. The live file is kept as a backup whose suffix carries
                            // the month, day and time to the second.
                            File downloadFile = new File(file.getAbsolutePath() + "_download");
                            File fileTemp = new File(file.getAbsolutePath() + "_" +
                                    new SimpleDateFormat("MMdd_HH_mm_ss", Locale.CHINA).format(new Date()));
                            if (!downloadFile.exists()) {
                                downloadFile.createNewFile();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(downloadFile);
                            IOUtils.copy(response.body().byteStream(), fileOutputStream);
                            // Order matters here. The IM client is disconnected first, the live
                            // database is then moved to the timestamped backup, and only after
                            // that does the downloaded copy take its place, so the old data
                            // survives in the backup.
                            MIMClient.disconnect();
                            FileUtil.moveFile(file.getAbsolutePath(), fileTemp.getAbsolutePath());
                            FileUtil.moveFile(downloadFile.getAbsolutePath(), file.getAbsolutePath());

                            ToastBean.getInstance().showToast("restore finish!");
                        }
                    }
                };
                // The server chooses which database to return from the current IM username in the
                // query string.
                String url = "https://devserver.example/app/api/lastDb?username=" + MIMClient.getUsername();
                OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                Request request = new Request.Builder().url(url).build();
                okHttpClient.newCall(request).enqueue(callback);
            }
        }));

        actions.add(new DeveloperModeAction("Get user Info", new Runnable() {
            @Override
            public void run() {
                Gson gson = new GsonBuilder().setLenient().create();
                // The current IM user info is serialised once. The same JSON string is shown in
                // the dialog and, when confirmed, copied to the clipboard.
                String json = gson.toJson(MIMClient.getIMUserInfo());
                new AlertDialog.Builder(activity)
                        .setTitle("用户信息")
                        .setMessage(json)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(json);
                                ToastBean.getInstance().showToast("用户信息拷贝成功");
                            }
                        })
                        .show();
            }
        }));
        actions.add(new DeveloperModeAction("Upload custom log", new Runnable() {
            @Override
            public void run() {
                DeveloperBean.uploadCustomLog();
            }
        }));
        actions.add(new DeveloperModeAction("TinkerId", new Runnable() {
            @Override
            public void run() {
                // The toast appears first. The TINKER_ID value is then read from the application's
                // manifest meta-data, which is filled in only because GET_META_DATA is requested.
                logTinkerResult();
                try {
                    ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    String msg = appInfo.metaData.getString("TINKER_ID");
                    new AlertDialog.Builder(activity)
                            .setTitle("TinkerId")
                            .setMessage(msg)
                            .setPositiveButton(com.branoro.wrap.R.string.ok, null)
                            .show();
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package lookup fails, only the stack trace is printed and no dialog
                    // appears.
                    e.printStackTrace();
                }
            }
        }));
        actions.add(new DeveloperModeAction("crazy send img", new Runnable() {
            @Override
            public void run() {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Flips the public static CRAZY_IMG_MODE flag and reports its new value,
                        // so an off flag turns on and the toast says on.
                        CRAZY_IMG_MODE = !CRAZY_IMG_MODE;
                        ToastBean.getInstance().showToast("crazy send img mode:" + (CRAZY_IMG_MODE ? "on" : "off"));
                    }
                });
                thread.start();
            }
        }));
        actions.add(new DeveloperModeAction("插件DeviceInfo", new Runnable() {
            @Override
            public void run() {
                try {
                    // Collects a device description through the IApplication exposed by
                    // WebAidlManger and shows it as one JSON string. A failure anywhere outside
                    // the inner try blocks is only logged, and no dialog appears.
                    IApplication application = WebAidlManger.getInterface().getIApplication();

                    final JSONObject deviceObj = new JSONObject();
                    deviceObj.put("appKey", application.getAppkey());
                    deviceObj.put("appVersion", application.getAppVersion());
                    deviceObj.put("appName", application.getAppName());
                    deviceObj.put("deviceName", android.os.Build.MANUFACTURER);
                    String deviceID = DeviceInfoUtil.getDeviceId(activity);
                    // An empty or "unknown" device id triggers the no_read_phone_state_tip toast,
                    // but the value is still stored under deviceId.
                    if (TextUtils.isEmpty(deviceID) || TextUtils.equals(deviceID, "unknown")) {
                        ToastUtils.showShort(activity, activity.getString(com.branoro.map.R.string.no_read_phone_state_tip));
                    }
                    deviceObj.put("deviceId", deviceID);
                    deviceObj.put("deviceIp", DeviceInfoUtil.getLocalIpAddress(activity));
                    // In org.json, putting null removes the key, so sessionKey never appears in
                    // the output.
                    deviceObj.put("sessionKey", null);
                    deviceObj.put("platform", "android");
                    // The Wi-Fi and IMEI lookups each sit in their own try block, so a failure in
                    // either is logged and the rest of the object is still built.
                    try {
                        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager != null) {
                            int wifiState = wifiManager.getWifiState();
                            boolean enable = false;
                            // Enabled and enabling both count as on. Every other state, including
                            // unknown, counts as off.
                            switch (wifiState) {
                                case WifiManager.WIFI_STATE_ENABLED:
                                case WifiManager.WIFI_STATE_ENABLING:
                                    enable = true;
                                    break;
                                case WifiManager.WIFI_STATE_UNKNOWN:
                                case WifiManager.WIFI_STATE_DISABLING:
                                case WifiManager.WIFI_STATE_DISABLED:
                                default:
                                    enable = false;
                                    break;
                            }
                            deviceObj.put("WifiState", enable);

                            WifiInfo winfo = wifiManager.getConnectionInfo();
                            if (winfo != null) {
                                deviceObj.put("mac", winfo.getMacAddress());
                                int ip = winfo.getIpAddress();
                                // The code treats the lowest byte as the first octet and reads the
                                // bytes from low to high. For example, 0x0101A8C0 becomes
                                // 192.168.1.1.
                                String ipStr = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
                                deviceObj.put("ip", ipStr);
                            }
                        }
                    } catch (Exception ex) {
                        MLog.e(ex);
                    }
                    try {
                        // The IMEI is read only when READ_PHONE_STATE is granted. Otherwise the
                        // imei key is left out.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                            // imei
                            deviceObj.put("imei", tm.getDeviceId());
                        }
                    } catch (Exception ex) {
                        MLog.e(ex);
                    }
                    deviceObj.put("mobileType", Build.MODEL);
                    // getCpuName returns null when /proc/cpuinfo cannot be read, and org.json then
                    // omits cpuName.
                    deviceObj.put("cpuName", getCpuName());
                    try {
                        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                        boolean gpsState = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        boolean netWorkState = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        // GpsState is true when either the GPS provider or the network provider is
                        // enabled.
                        deviceObj.put("GpsState", gpsState || netWorkState);
                        boolean mockLocation = false;
                        // The mock-location setting is read only below API 18. On newer systems
                        // mockLocation stays false.
                        if (Build.VERSION.SDK_INT < 18) {
                            mockLocation = android.provider.Settings.Secure.getInt(activity.getContentResolver(), android.provider.Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
                        }
                        deviceObj.put("mockLocation", mockLocation);
                        // The dialog is built inside the location try block, so a failure there
                        // logs the error and no dialog is shown.
                        String msg = deviceObj.toString();
                        new AlertDialog.Builder(activity)
                                .setMessage(msg)
                                .setPositiveButton(com.branoro.wrap.R.string.ok, null)
                                .create()
                                .show();
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }));
        actions.add(new DeveloperModeAction("AndroidID", new Runnable() {
            @Override
            public void run() {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // ANDROID_ID is read on a new thread, and that thread raises the toast.
                        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        ToastBean.getInstance().showToast(deviceId);
                    }
                });
                thread.start();
            }
        }));

        actions.add(new DeveloperModeAction("最近获取token", () -> {
            // map_pref holds a JSON array of strings under map_token_set. An empty or missing
            // value shows the no-token toast. Otherwise each token becomes one list row and the
            // title shows the count, so ["a","b"] gives Size:2.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("map_pref", Context.MODE_PRIVATE);
            String mapTokenSetStr = sharedPreferences.getString("map_token_set", "");
            if (!TextUtils.isEmpty(mapTokenSetStr)) {
                Gson gson = new Gson();
                String[] mapTokenArr = gson.fromJson(mapTokenSetStr, String[].class);
                new AlertDialog.Builder(activity)
                        .setTitle("Size:" + mapTokenArr.length)
                        .setItems(mapTokenArr, null)
                        .setPositiveButton(com.branoro.wrap.R.string.ok, null)
                        .show();
            } else {
                ToastUtils.showLong(activity, "没有任何Token信息");
            }
        }));

        return actions;
    }

    /**
     * Reads only the first line of /proc/cpuinfo and returns the text after the first colon and
     * the whitespace that follows it. For example, "model name\t: Example CPU" gives "Example
     * CPU". Read errors print the stack trace and return null.
     */
    private static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            fr.close();
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a fixed toast that the TinkerId action raises before its dialog.
     */
    private static void logTinkerResult() {
        ToastBean.getInstance().showToast("This is tinker result fix#13");
    }

    @Optional
    public static void uploadCustomLog() {
    }

    /**
     * Returns a confirmation dialog without showing it. It cannot be cancelled. OK builds and
     * shows the action menu only if the activity is not finishing, because showing a dialog on a
     * closing window would fail.
     */
    public static AlertDialog create(final BaseActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("是否进入app开发者模式？")
                .setPositiveButton(com.branoro.wrap.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!activity.isFinishing()) {
                            DeveloperBean.createDialog(activity).show();
                        }
                    }
                })
                .setNegativeButton(com.branoro.wrap.R.string.cancel, null)
                .setCancelable(false);
        return builder.create();
    }

    /**
     * Labels are copied into an array in list order, so the tapped index maps to a label. The
     * click handler then runs every action whose match accepts that label, so two actions with the
     * same label would both run. Tapping an AlertDialog list item closes the dialog, so reaching
     * another tool goes through create again, and the labels are rebuilt with current states.
     */
    private static AlertDialog createDialog(final BaseActivity activity) {
        final List<DeveloperModeAction> actions = DeveloperBean.getActions(activity);
        final String[] items = new String[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
            items[i] = actions.get(i).getText();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String choice = items[which];
                for (DeveloperModeAction action : actions) {
                    if (action.match(choice)) {
                        action.getRunnable().run();
                    }
                }
            }
        });
        builder.setPositiveButton(com.branoro.wrap.R.string.ok, null);
        return builder.create();
    }

    /**
     * Reads the stored host through ConfigBean, passing Wrap.getWalletApi() as the second
     * argument. createWalletRadiogroup writes the same key with the same true flag.
     */
    public static String getWalletHost() {
        return ConfigBean.getInstance().get(MIDEA_WALLET_HOST, Wrap.getWalletApi(), true);
    }

    @Deprecated
    private static View createWalletRadiogroup(final Activity activity) {
        String originWalletHost = getWalletHost();
        final String[] walletAPIGroup = new String[]{
                "https://wallet-uat.example/",
                "https://wallet.example/"
        };
        final List<Integer> resIds = new ArrayList<>(2);
        RadioGroup group = new RadioGroup(activity);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each button spans the full width, with
        // 15dp margins on the left, top and right.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(-1, -2);
        params.leftMargin = ScreenUtil.dip2px(activity, 15);
        params.topMargin = ScreenUtil.dip2px(activity, 15);
        params.rightMargin = ScreenUtil.dip2px(activity, 15);
        for (String node : walletAPIGroup) {
            RadioButton radio = new RadioButton(activity);
            radio.setPadding(10, 0, 0, 0);
            radio.setText(node);
            radio.setTextColor(Color.BLACK);
            radio.setChecked(TextUtils.equals(originWalletHost, node));
            // Ids are generated only on API 17 and above. resIds receives them in button order, so
            // index 0 belongs to the first URL and index 1 to the second.
            if (Build.VERSION.SDK_INT >= 17) {
                int id = View.generateViewId();
                resIds.add(id);
                radio.setId(id);
            }
            group.addView(radio, params);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each check change stores the matching URL at once, so the choice is saved before
                // OK is pressed.
                if (checkedId == resIds.get(0)) {
                    ConfigBean.getInstance().config(MIDEA_WALLET_HOST, walletAPIGroup[0], true);
                } else if (checkedId == resIds.get(1)) {
                    ConfigBean.getInstance().config(MIDEA_WALLET_HOST, walletAPIGroup[1], true);
                }
            }
        });
        return group;
    }

    /**
     * Returns the static list itself rather than a copy, so changes made by a caller also change
     * what isDeveloper accepts.
     */
    public static List<String> getDevelopers() {
        return developers;
    }

    /**
     * True when CommonApplication's last uid is one of the listed ids. A null uid gives false,
     * because the list holds no null entries.
     */
    public static boolean isDeveloper() {
        return developers.contains(CommonApplication.getApp().getLastUid());
    }
}
