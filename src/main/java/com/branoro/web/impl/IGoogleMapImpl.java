/*
 * Answers one-shot location requests from the IGoogleMap binder interface. GoogleMapBean is tried
 * first; if it reports failure, MapBean's AMap lookup is tried. The caller sees onFail only after
 * both have failed.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.amap.api.location.AMapLocation;
import com.branoro.bean.GoogleMapBean;
import com.branoro.bean.MapBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.web.IGoogleMap;
import com.branoro.web.cb.IMapOnceCallback;
import com.branoro.web.cb.IPoiCallback;

public class IGoogleMapImpl extends IGoogleMap.Stub {

    @Override
    public void startUpdatingLocation(long freq) throws RemoteException {

    }

    @Override
    public void stopUpdatingLocation() throws RemoteException {

    }

    @Override
    public void location(final IMapOnceCallback callback) throws RemoteException {
        GoogleMapBean.getInstance(CommonApplication.getApp()).location(new GoogleMapBean.LocationOnceCallBack() {
            @Override
            public void onResult(double longitude, double latitude, String poi, String cityCode, String province, String city, String district, String street) {
                try {
                    if (callback != null) {
                        // The Google path does not forward its cityCode: an empty string fills the
                        // caller's cityCode slot, while the AMap fallback fills it from
                        // getCityCode().
                        callback.onResult(longitude, latitude, poi, province, city, "", district, street);
                    }
                } catch (RemoteException e) {
                    // A RemoteException from the caller's callback is printed, and the result is
                    // not resent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // Reached only when the Google lookup fails. The failure of this second lookup is
                // what the caller finally receives as onFail.
                MapBean.getInstance(CommonApplication.getApp()).location(new MapBean.LocationOnceCallBack() {
                    @Override
                    public void onResult(AMapLocation aMapLocation) {
                        try {
                            if (callback != null) {
                                // The full address goes in the poi slot and the road in the street
                                // slot, matching the order IMapImpl uses.
                                callback.onResult(aMapLocation.getLongitude(), aMapLocation.getLatitude(), aMapLocation.getAddress(), aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getCityCode(), aMapLocation.getDistrict(), aMapLocation.getRoad());
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        try {
                            if (callback != null) {
                                callback.onFail();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void poiSearch(String searchKey, int pagesize, int page, double latitude, double longitude, String radius, IPoiCallback callback) throws RemoteException {

    }
}
