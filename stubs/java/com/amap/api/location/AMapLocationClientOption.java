/* Stand-in for the AMap (Gaode) location and search SDK: how to locate. The stand-in client never locates, so the settings are accepted and not used. */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setWifiActiveScan(boolean activeScan) {
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setInterval(long intervalMillis) {
    }
}
