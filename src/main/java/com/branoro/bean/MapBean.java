/*
 * Bridges AMap location and POI search to callers. It offers one-shot location, a nearby POI
 * search returning a JSON string, and continuous updates posted on EventBus. Each public operation
 * first requests coarse and fine location permission for the current activity and shows a toast if
 * it is denied. location() uses a new client that it tears down after the first callback.
 * startUpdatingLocation keeps its client in mLocationClient so stopUpdatingLocation can stop it.
 * Both location paths overwrite the shared mLocationOption through createOption.
 */
package com.branoro.bean;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.AppManager;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：地图相关API桥接
 */
public class MapBean {
    /**
     * Created on the first getInstance call; later contexts are ignored.
     */
    private static MapBean instance;
    private Context context;
    /**
     * Holds the most recent successful one-shot fix; only location() writes it.
     */
    AMapLocation mLocation;

    /**
     * Stores the application context, so the singleton does not keep an Activity alive.
     */
    private MapBean(Context context) {
        this.context = context;
    }

    public static MapBean getInstance(Context context) {
        if (instance == null) {
            instance = new MapBean(context.getApplicationContext());
        }
        return instance;
    }

    public interface LocationOnceCallBack {
        void onResult(AMapLocation aMapLocation);

        void onFail();
    }

    /**
     * Client of startUpdatingLocation(); location() uses its own client, and stopUpdatingLocation
     * stops only this one.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Overwritten by both location() and startUpdatingLocation, so it holds whichever option was
     * created last.
     */
    private AMapLocationClientOption mLocationOption;
    private LocationOnceCallBack mCallback;

    /**
     * 方法说明：定位一次
     */
    public void location(final LocationOnceCallBack callback) {
        RxPermissionsUtils.request(AppManager.getCurrentActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // A local of the same name hides the field, so the callback is bound
                            // to this call only.
                            final LocationOnceCallBack mCallback = callback;
                            // A new client per call, so a one-shot request never touches the
                            // continuous-update client in the field.
                            final AMapLocationClient mLocationClient = new AMapLocationClient(context);
                            // The option asks for continuous updates every 2000 ms, but the
                            // finally block below destroys the client after the first callback, so
                            // at most one result is delivered.
                            mLocationOption = createOption(2000);
                            //设置定位监听
                            AMapLocationListener mLocationListener = new AMapLocationListener() {
                                @Override
                                public void onLocationChanged(AMapLocation aMapLocation) {
                                    try {
                                        MLog.e("aMapLocation=" + aMapLocation.getLongitude() + "," + aMapLocation.getLatitude());
                                        // Only error code 0 counts as success; any other code, or
                                        // a null location, ends in onFail.
                                        if (null != aMapLocation
                                                && aMapLocation.getErrorCode() == 0) {
                                            mLocation = aMapLocation;
                                            if (mLocation != null) {
                                                if (mCallback != null) {
                                                    mCallback.onResult(mLocation);
                                                }
                                            } else {
                                                if (mCallback != null) {
                                                    mCallback.onFail();
                                                }
                                            }
                                        } else {
                                            //定位失败

                                            if (aMapLocation != null) {
                                                String errText = "onError errorCode:" + aMapLocation.getErrorCode();
                                                Log.e(AMapLocation.class.getSimpleName(), errText);
                                            }
                                            if (mCallback != null) {
                                                mCallback.onFail();
                                            }
                                        }
                                    } catch (Exception e) {
                                        MLog.e(e);
                                    } finally {
                                        // Runs after every callback outcome, including an
                                        // exception. It stops the client, unregisters this
                                        // listener and destroys the client, which ends the
                                        // one-shot request.
                                        mLocationClient.getLastKnownLocation();
                                        //停止定位
                                        mLocationClient.stopLocation();
                                        mLocationClient.unRegisterLocationListener(this);
                                        //释放定位客户端
                                        mLocationClient.onDestroy();
                                    }
                                }
                            };
                            mLocationClient.setLocationListener(mLocationListener);
                            mLocationClient.setLocationOption(mLocationOption);
                            mLocationClient.startLocation();


                        } else {
                            ToastBean.getInstance().showToast(R.string.permission_gps_failed);
                        }
                    }
                });
    }

    public interface POICallBack {
        void onResult(String json);
    }

    /**
     * 方法说明：附近POI检索
     */
    public void poiSearch(final String keyword, final int pageSize, final int currentPage, final double latitude, final double longitude, final String cityCode, final POICallBack callBack) {
        RxPermissionsUtils.request(AppManager.getCurrentActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // Searches the keyword within a fixed list of category names joined by
                            // "|", scoped to cityCode.
                            PoiSearch.Query query = new PoiSearch.Query(keyword, "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|公共设施", cityCode);
                            query.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
                            query.setPageNum(currentPage);// 设置查询页码
                            PoiSearch poiSearch = new PoiSearch(context, query);
                            // Limits results to a 5000 m radius around the given point;
                            // LatLonPoint takes latitude first.
                            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 5000));
                            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                                @Override
                                public void onPoiSearched(PoiResult poiResult, int i) {
                                    try {
                                        // With a null callback, result or POI list, nothing is
                                        // returned to the caller. An empty list still yields "[]".
                                        if (callBack != null &&
                                                poiResult != null) {
                                            ArrayList<PoiItem> pois = poiResult.getPois();
                                            if (pois != null) {
                                                JSONArray jsonArray = new JSONArray();
                                                for (PoiItem poiItem : pois) {
                                                    JSONObject object = new JSONObject();
                                                    object.put("poiId", poiItem.getPoiId());
                                                    LatLonPoint point = poiItem.getLatLonPoint();
                                                    object.put("longitude", point.getLongitude());
                                                    object.put("latitude", point.getLatitude());
                                                    // The four parts are joined with no separator, so
                                                    // province "A", city "B", district "C" and snippet
                                                    // "D" give "ABCD".
                                                    object.put("address", poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
                                                    object.put("province", poiItem.getProvinceName());
                                                    object.put("city", poiItem.getCityName());
                                                    object.put("citycode", poiItem.getCityCode());
                                                    object.put("title", poiItem.getTitle());
                                                    jsonArray.put(object);
                                                }
                                                // jsonArray is always a JSONArray, so the string
                                                // always comes from
                                                // NBSJSONArrayInstrumentation.toString.
                                                callBack.onResult(!(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray));
                                            }
                                        }
                                    } catch (Exception e) {
                                        MLog.e(e);
                                    }
                                }

                                @Override
                                public void onPoiItemSearched(PoiItem poiItem, int i) {

                                }
                            });
                            poiSearch.searchPOIAsyn();
                        } else {
                            ToastBean.getInstance().showToast(R.string.permission_gps_failed);
                        }

                    }
                });
    }

    /**
     * interval is in milliseconds and goes straight to createOption.
     */
    public void startUpdatingLocation(final long interval) {
        RxPermissionsUtils.request(AppManager.getCurrentActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // A new client is created on each call; a previous client is stopped
                            // first.
                            stopUpdatingLocation();
                            // The field keeps this client so that a later stopUpdatingLocation can
                            // stop it.
                            mLocationClient = new AMapLocationClient(context);
                            mLocationOption = createOption(interval);
                            //自定义上报逻辑
                            mLocationClient.setLocationListener(new AMapLocationListener() {
                                @Override
                                public void onLocationChanged(AMapLocation aMapLocation) {
                                    try {
                                        JSONObject result = new JSONObject();
                                        // A null location only fills a local object, so no event
                                        // is posted.
                                        if (aMapLocation == null) {
                                            result.put("errorInfo", "OnError location is null");
                                            return;
                                        }
                                        // On success the full address JSON is built, but it is
                                        // posted only when address, province, city and city code
                                        // are all non-empty.
                                        if (aMapLocation.getErrorCode() == 0) {
                                            result.put("longitude", aMapLocation.getLongitude());
                                            result.put("latitude", aMapLocation.getLatitude());
                                            result.put("address", aMapLocation.getAddress());
                                            result.put("province", aMapLocation.getProvince());
                                            result.put("city", aMapLocation.getCity());
                                            result.put("citycode", aMapLocation.getCityCode());
                                            result.put("district", aMapLocation.getDistrict());
                                            result.put("street", aMapLocation.getRoad());

                                            if (TextUtils.isEmpty(aMapLocation.getAddress()) ||
                                                    TextUtils.isEmpty(aMapLocation.getProvince())
                                                    || TextUtils.isEmpty(aMapLocation.getCity()) ||
                                                    TextUtils.isEmpty(aMapLocation.getCityCode())) {
                                                // An incomplete address drops this update silently;
                                                // district and street may still be empty in a posted
                                                // result.
                                                return;
                                            }
                                            EventBus.getDefault().post(new UpdatingMapLocationEvent(!(result instanceof JSONObject) ? result.toString() : NBSJSONObjectInstrumentation.toString(result)));
                                        } else if (aMapLocation.getErrorCode() == 4) {
                                            postLocationErrorReason(aMapLocation);
                                            String errText = "onError errorCode:" + aMapLocation.getErrorCode();
                                            Log.e(AMapLocation.class.getSimpleName(), errText);
                                            result.put("errorInfo", aMapLocation.getErrorInfo());
                                            EventBus.getDefault().post(new UpdatingMapLocationEvent(!(result instanceof JSONObject) ? result.toString() : NBSJSONObjectInstrumentation.toString(result)));
                                        } else {
                                            //定位失败
                                            postLocationErrorReason(aMapLocation);
                                            String errText = "onError errorCode:" + aMapLocation.getErrorCode();
                                            Log.e(AMapLocation.class.getSimpleName(), errText);
                                            // Code 6 appends the location detail to the error
                                            // text; every other failure code posts the error info
                                            // alone.
                                            if (aMapLocation.getErrorCode() == 6) {
                                                result.put("errorInfo", aMapLocation.getErrorInfo() + " " + aMapLocation.getLocationDetail());
                                            } else {
                                                result.put("errorInfo", aMapLocation.getErrorInfo());
                                            }
                                            // Failures still post an event, so listeners see an
                                            // errorInfo key instead of coordinates.
                                            EventBus.getDefault().post(new UpdatingMapLocationEvent(!(result instanceof JSONObject) ? result.toString() : NBSJSONObjectInstrumentation.toString(result)));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            mLocationClient.setLocationOption(mLocationOption);
                            mLocationClient.startLocation();


                        } else {
                            ToastBean.getInstance().showToast(R.string.permission_gps_failed);
                        }

                    }
                });
    }

    /**
     * Wraps the AMap error code and message in a RuntimeException and reports it to Bugly as a
     * caught exception; the app does not crash.
     */
    private void postLocationErrorReason(AMapLocation aLocation) {
        String errorInfoStr = "高德定位错误码：" + aLocation.getErrorCode() + "，错误信息：" + aLocation.getErrorInfo();
        CrashReport.postCatchedException(new RuntimeException(errorInfoStr));
    }

    /**
     * Stops and destroys only the continuous-update client; one-shot clients clean themselves up.
     * Exceptions are logged, not rethrown.
     */
    public void stopUpdatingLocation() {
        try {
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Builds a high-accuracy, continuous option with reverse-geocoded addresses, forced Wi-Fi
     * scanning and mock locations disabled, firing every interval milliseconds.
     */
    private AMapLocationClientOption createOption(long interval) {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //初始化定位参数
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mLocationOption.setNeedAddress(true);//设置返回逆地理地址信息
        mLocationOption.setOnceLocation(false);//设置为连续定位
        mLocationOption.setWifiActiveScan(true);//设置强制刷新WIFI
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(interval);//设置定位间隔
        return mLocationOption;
    }

}
