/*
 * Serves the IMap binder interface by forwarding location and POI requests to the MapBean
 * singleton and relaying results to the caller's remote callbacks. Each callback is null-checked,
 * and a RemoteException from it is caught and printed rather than thrown back into MapBean.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.amap.api.location.AMapLocation;
import com.branoro.bean.MapBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.web.IMap;
import com.branoro.web.cb.IMapOnceCallback;
import com.branoro.web.cb.IPoiCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class IMapImpl extends IMap.Stub {
    @Override
    public void startUpdatingLocation(final long freq) throws RemoteException {

        // Calls from another process arrive on a binder thread. Wrapping freq in a one-item
        // Observable observed on the main thread makes startUpdatingLocation run on the UI thread,
        // asynchronously with respect to this call.
        Observable.just(freq).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Uses the captured freq rather than the emitted aLong; both hold the same
                        // number.
                        MapBean.getInstance(CommonApplication.getApp()).startUpdatingLocation(freq);
                    }
                }).subscribe();
    }

    @Override
    public void stopUpdatingLocation() throws RemoteException {
        // Unlike start, stop runs directly on whatever thread the call arrives on.
        MapBean.getInstance(CommonApplication.getApp()).stopUpdatingLocation();
    }

    @Override
    public void location(final IMapOnceCallback callback) throws RemoteException {
        MapBean.getInstance(CommonApplication.getApp()).location(new MapBean.LocationOnceCallBack() {
            @Override
            public void onResult(AMapLocation aMapLocation) {
                try {
                    if (callback != null)
                        callback.onResult(aMapLocation.getLongitude(), aMapLocation.getLatitude(),
                                aMapLocation.getAddress(), aMapLocation.getProvince(), aMapLocation.getCity(),
                                aMapLocation.getCityCode(), aMapLocation.getDistrict(), aMapLocation.getRoad());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                try {
                    if (callback != null)
                        callback.onFail();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void poiSearch(String query, int pageSize, int pageNum, double lat, double lng, String searchFlag, final IPoiCallback callback) throws RemoteException {
        // Query, paging values, coordinates and searchFlag are passed through unchanged, and the
        // whole result reaches the caller as the single string res.
        MapBean.getInstance(CommonApplication.getApp()).poiSearch(query, pageSize, pageNum, lat, lng, searchFlag,
                new MapBean.POICallBack() {
                    @Override
                    public void onResult(String res) {
                        try {
                            if (callback != null)
                                callback.onResult(res);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
