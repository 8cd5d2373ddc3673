/* Stand-in for the AMap (Gaode) location and search SDK: the places a search found. The stand-in search finds none, so none is ever made. */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public abstract class PoiResult {
    public abstract ArrayList<PoiItem> getPois();
}
