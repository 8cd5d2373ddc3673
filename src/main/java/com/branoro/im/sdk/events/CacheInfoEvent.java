/*
 * Pairs a CacheInfo settings table with the DiffCacheEvent that records which change was made to
 * it. There is no constructor taking values, so both fields stay null until their setters are
 * called.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.CacheInfo;

/**
 * 修改本地设置
 */
public class CacheInfoEvent {

    /**
     * 设置表
     */
    private CacheInfo cacheInfo;

    /**
     * 修改标识
     */
    private DiffCacheEvent diffCacheEvent;

    public CacheInfo getCacheInfo() {
        return cacheInfo;
    }

    public void setCacheInfo(CacheInfo cacheInfo) {
        this.cacheInfo = cacheInfo;
    }

    public DiffCacheEvent getDiffCacheEvent() {
        return diffCacheEvent;
    }

    public void setDiffCacheEvent(DiffCacheEvent diffCacheEvent) {
        this.diffCacheEvent = diffCacheEvent;
    }
}
