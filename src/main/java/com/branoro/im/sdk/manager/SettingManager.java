/*
 * Declares persistence and sync of a CacheInfo, diffing an old against a new CacheInfo into a
 * DiffCacheEvent, and a key-value local store with an optional extra field.
 */
package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.events.DiffCacheEvent;
import com.branoro.im.sdk.model.CacheInfo;

public interface SettingManager {
    void saveCacheInfo(CacheInfo cacheInfo);

    CacheInfo getCacheInfo();

    boolean isFirstCache();

    void syncCache(CacheInfo cacheInfo);

    DiffCacheEvent diffCache(CacheInfo oldCacheInfo, CacheInfo newCacheInfo);

    String getLocal(String key);

    void saveLocal(String key, String value);

    void saveLocal(String key, String value, String extra);
}
