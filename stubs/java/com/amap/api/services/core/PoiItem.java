/* Stand-in for the AMap (Gaode) location and search SDK: one place found by a search. The stand-in search finds none, so none is ever made. */
package com.amap.api.services.core;

public abstract class PoiItem {
    public abstract String getPoiId();

    public abstract LatLonPoint getLatLonPoint();

    public abstract String getTitle();

    public abstract String getSnippet();

    public abstract String getProvinceName();

    public abstract String getCityName();

    public abstract String getCityCode();

    public abstract String getAdName();
}
