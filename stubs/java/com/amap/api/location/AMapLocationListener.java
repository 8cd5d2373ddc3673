/* Stand-in for the AMap (Gaode) location and search SDK: what location results are delivered to. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
