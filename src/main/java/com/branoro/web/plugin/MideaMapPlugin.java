/*
 * A Cordova plugin that lets web pages open an external map app to show a point or a route, get
 * the device location once, start or stop continuous location updates, and search points of
 * interest. Each execute call stores its callback in a shared field. The navigation actions build
 * a URI and send it to one fixed app package. The location and search actions go through host
 * interfaces from WebAidlManger and answer through AIDL stub callbacks. A one-time location
 * request first asks for both location permissions, then gets a fix and converts its GCJ-02
 * coordinates to the system the page asked for.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.GPSUtil;
import com.branoro.map.R;
import com.branoro.utils.VirtualApkCheckUtil;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.IMapOnceCallback;
import com.branoro.web.cb.IPermissionCallback;
import com.branoro.web.cb.IPoiCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused ")
public class MideaMapPlugin extends CordovaPlugin {

    /**
     * Overwritten by every execute call, so it always holds the callback of the most recent
     * action; location copies it into a local so a later call cannot redirect its answer.
     */
    protected CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;

        final Activity activity = cordova.getActivity();


        // Arguments are [longitude, latitude, optional POI name]; a missing number comes back from
        // optDouble as NaN and is formatted into the URI as the text "NaN".
        if (action.equals("navTo")) {
            try {
                /**
                 * action	String	是	androidamap://viewMap	跳转协议
                 *             sourceApplication	String	是		第三方调用应用名称
                 *             poiname	String	是		POI 名称
                 *             lat	double	是		纬度
                 *             lon	double	是		经度
                 *             dev	int	是	0	GPS
                 */

                String appname= "";
                // The host app name is looked up across the AIDL interface; a RemoteException here
                // skips navigation and sends no callback at all.
                appname = WebAidlManger.getInterface().getIApplication().getAppName();
                Double longtude = args.optDouble(0);
                Double latitude = args.optDouble(1);
                // The name is read with getString only when a third element exists, so a
                // two-element call sends an empty poiname.
                String poiname = args.length()>2?args.getString(2):"";
                try {
                    // The URI takes latitude before longitude, the reverse of the argument order;
                    // for args [121.5, 31.2] it carries lat=31.2&lon=121.5.
                    String url = String.format("androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%s&lon=%s&dev=0", appname, poiname, latitude, longtude);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Setting the package makes the intent resolve only to that one app, so if it
                    // is not installed, startActivity throws and the catch below reports the
                    // failure.
                    intent.setPackage("com.autonavi.minimap");
                    activity.startActivity(intent);
                }catch (Exception e){
                    MLog.e(e);
                    mCallbackContext.error(cordova.getActivity().getString(R.string.tips_baidumap_fail));

                }
            } catch (RemoteException e) {
                MLog.e(e);
            }
            // Returning true tells Cordova the action was handled even when launching failed;
            // success is never sent, because the page only gets a result on error.
            return true;
        }

        if (action.equals("navToWithFrom")){
            try {
                String appname = WebAidlManger.getInterface().getIApplication().getAppName();

                // Arguments are [destination lon, destination lat, start lon, start lat, optional
                // destination name]; the start label is fixed and the destination label has a
                // default when the fifth element is absent.
                Double dlon = args.optDouble(0);
                Double dlat = args.optDouble(1);
                Double slon = args.optDouble(2);
                Double slat = args.optDouble(3);
                String sname = "我的位置";
                String dname = args.length()>4?args.getString(4):"目的地";
                // The values are formatted into the route URI as they are, without URL encoding,
                // so names containing '&' or spaces go into the query string raw.
                String url = String.format("androidamap://route?sourceApplication=%s&slat=%s&slon=%s&sname=" +
                                "%s&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=1",
                        appname, slat, slon, sname, dlat, dlon, dname);

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");
                // 启动 APP
                activity.startActivity(intent);
            }catch (ActivityNotFoundException e){
                // This specific catch must stay ahead of the generic Exception catch, because that
                // is what makes a missing app offer a store page instead of a plain error.
                new AlertDialog.Builder(cordova.getActivity()).setMessage("尚未安装高德").setPositiveButton("去安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
                }).setNegativeButton(android.R.string.cancel, null).create().show();
            }catch (Exception e){
                MLog.e(e);
                // Any other failure, including a RemoteException from the app-name lookup, ends in
                // the same failure message as navTo.
                mCallbackContext.error(cordova.getActivity().getString(R.string.tips_baidumap_fail));

            }
            return true;
        }

        if (action.equals("location")){

            location(args,activity);

            return true;
        }

        if ("startUpdatingLocation".equals(action)){
            try {
                // The default interval is 2000, used only when no argument is given; a non-numeric
                // first argument becomes 0 through optLong.
                long time = 2000;
                if (args.length()>0){
                    time = args.optLong(0);
                }
                WebAidlManger.getInterface().getIMap().startUpdatingLocation(time);
                // Success is reported only after the remote call returns; if it throws, the
                // exception is logged and the page gets no callback.
                mCallbackContext.success();
            } catch (Exception e) {
                MLog.e(e);
            }
            return true;
        }

        if ("stopUpdatingLocation".equals(action)){

            try {
                WebAidlManger.getInterface().getIMap().stopUpdatingLocation();
            } catch (Exception e) {
                MLog.e(e);
            }finally {
                // Placed in finally, so the page always gets success, even when stopping failed.
                mCallbackContext.success();
            }

            return true;
        }

        if ("getPois".equals(action)){
            try {
                // Positional arguments: query text, page, page size, current latitude, current
                // longitude, and city; missing entries default to "", 0 or NaN.
                String query           = args.optString(0);
                int    page            = args.optInt(1);
                int    pageSize        = args.optInt(2);
                double mCurrentLat     = args.optDouble(3);
                double mCurrentLng     = args.optDouble(4);
                String mCurrentCityStr = args.optString(5);

                // The search runs in the host, and its result comes back on a Binder thread
                // through the stub below.
                WebAidlManger.getInterface().getIMap().poiSearch(query,page,pageSize,mCurrentLat,mCurrentLng,mCurrentCityStr,
                        new IPoiCallback.Stub() {
                            @Override
                            public void onResult(String poi) throws RemoteException {
                                // Uses the execute parameter rather than the shared field, so a
                                // later action cannot take over this answer; the POI string is
                                // passed to the page unparsed.
                                callbackContext.success(poi);
                            }
                        });
            } catch (Exception e) {
                MLog.e(e);
            }

            return true;
        }

        return false;
    }

    protected void location(final JSONArray args, final Activity activity) {
        // Captured before the asynchronous permission and location callbacks run, because
        // mCallbackContext may be replaced by the time they fire.
        final CallbackContext callbackContext = mCallbackContext;
        try {
            String[] haveArray = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            /**
             * 动态获取权限
             */
            WebAidlManger.getInterface().getIPermissions().request(haveArray, new IPermissionCallback.Stub() {
                @Override
                public void onResult(boolean hasPermission) throws RemoteException {
                    // A denial sends an error first and then offers the system location settings.
                    if (!hasPermission) {
                        callbackContext.error("获取权限失败");
                        settingDialog();
                        return;
                    }
                    WebAidlManger.getInterface().getIMap().location(new IMapOnceCallback.Stub() {
                        @Override
                        public void onResult(double lon, double lat, String address, String province, String city, String citycode, String district, String street) throws RemoteException {
                            // An empty or null address counts as a failed fix even when
                            // coordinates are present.
                            if (!TextUtils.isEmpty(address)) {
                                try {
                                    JSONObject mJSONObject = new JSONObject();
                                    // The first argument picks the output system: "1" gives
                                    // WGS-84, "2" gives BD-09, and "0", anything else, or a
                                    // missing value gives the raw GCJ-02 values.
                                    switch (args.optString(0, "0")) {
                                        case "1": {
                                            /**
                                             * 需要返回GPS
                                             */
                                            double[] locationArray = GPSUtil.gcj02_To_Gps84(lat, lon);
                                            // The converter returns latitude at index 0 and
                                            // longitude at index 1.
                                            mJSONObject.put("latitude", locationArray[0]);
                                            mJSONObject.put("longitude", locationArray[1]);
                                            break;
                                        }
                                        case "2": {
                                            /**
                                             * 需要返回百度坐标
                                             */
                                            double[] locationArray = GPSUtil.gcj02_To_Bd09(lat, lon);
                                            mJSONObject.put("latitude", locationArray[0]);
                                            mJSONObject.put("longitude", locationArray[1]);
                                            break;
                                        }
                                        case "0":
                                        default: {
                                            /**
                                             * 需要返回高德坐标
                                             */
                                            mJSONObject.put("longitude", lon);
                                            mJSONObject.put("latitude", lat);
                                            break;
                                        }
                                    }
                                    mJSONObject.put("address", address);
                                    mJSONObject.put("province", province);
                                    mJSONObject.put("city", city);
                                    mJSONObject.put("citycode", citycode);
                                    mJSONObject.put("district", district);
                                    mJSONObject.put("street", street);
                                    // The null check only applies to the captured callback; a JSON
                                    // failure below still routes to the shared failure handler.
                                    if (callbackContext != null) {
                                        callbackContext.success(mJSONObject);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handldFetchLocationFaild(activity, callbackContext);
                                }
                            } else {
                                handldFetchLocationFaild(activity, callbackContext);
                            }
                        }

                        @Override
                        public void onFail() throws RemoteException {
                            // A location failure reported by the host sends the same localized
                            // failure error as an empty address.
                            handldFetchLocationFaild(activity, callbackContext);
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            MLog.e(e);
            // A failure to reach the permission service also gives the page the location failure
            // error instead of leaving it waiting.
            handldFetchLocationFaild(activity, callbackContext);
        }
    }

    /**
     * Shown after a permission denial; the positive button opens the system location-source
     * settings.
     */
    private void settingDialog() {
        new AlertDialog.Builder(cordova.getActivity()).setTitle("提示")
                .setMessage("美的通向您申请手机定位权限，请前往手机系统设置中打开定位服务，并允许美的通使用定位服务。")
                .setNegativeButton("取消", null).setPositiveButton("去设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Starting through cordova with this plugin routes the settings result
                        // back to this plugin's onActivityResult under request code 1001.
                        cordova.startActivityForResult(MideaMapPlugin.this,
                                intent, 1001);
                    }
                }).show();
    }

    /**
     * 处理手机定位失败 或者 无权限
     */
    protected void handldFetchLocationFaild(Activity activity, CallbackContext callbackContext) {
        // Sends the localized location failure text, skipping silently when there is no callback.
        if (callbackContext != null) {
            callbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_location_fail));
        }
    }

    /**
     * 是否允许模拟位置
     *
     * @return true 检测到模拟位置（开启模拟位置或安装了模拟位置软件），false 未检测到
     */
    public static boolean isAllowMockLocation(final Activity context) {
        // The secure setting defaults to 0 when absent, which counts as not open.
        boolean isOpen = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;

        // On SDK levels above 22 the flag is forced to false, so only the virtual-app check below
        // can report mock location there.
        if (isOpen && Build.VERSION.SDK_INT > 22) {
            isOpen = false;
        }

        if (isOpen) {
            // The dialog is posted to the UI thread, so the method can be called from a background
            // thread, and it returns before the dialog appears.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("定位失败，需要关闭【允许模拟位置】功能后才能使用定位服务。")
                            .setPositiveButton("去关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                }
                            }).show();
                }
            });
            return isOpen;
        }

        // Reached only when the mock setting is not in effect; a detected virtual-app environment
        // also makes the method return true.
        if (VirtualApkCheckUtil.getSingleInstance().isOpenVirtualApp(context)) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("定位失败，请卸载模拟位置软件后再使用定位服务。")
                            .setPositiveButton("好的", null).show();
                }
            });
            isOpen = true;
        }
        return isOpen;
    }

}
