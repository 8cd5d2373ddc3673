/* Stand-in for the AMap (Gaode) location and search SDK: the location client. The AMap location service is not available here, so startLocation() reports
   a failed location to the listener. */
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    static final int ERROR_NOT_AVAILABLE = -1;

    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Reports synchronously, once per call, and ignores the option. The SDK reports later,
     * repeatedly until stopLocation, unless set to locate once.
     */
    public void startLocation() {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(ERROR_NOT_AVAILABLE, "AMap location service is not available"));
        }
    }

    public void stopLocation() {
    }

    /** No fix is ever obtained, so there is no last known location. */
    public AMapLocation getLastKnownLocation() {
        return null;
    }

    public void onDestroy() {
        listener = null;
    }
}
