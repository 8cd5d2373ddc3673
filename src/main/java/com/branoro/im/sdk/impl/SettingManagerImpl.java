/*
 * Stores key/value settings in the local "Setting" SQLite table and builds the push-cache messages
 * sent to the server. getCacheInfo, saveCacheInfo and isFirstCache all go through the private
 * save/query pair under the same "key2" row, and CacheInfo is stored as Gson JSON. syncCache
 * prunes the two id maps before IMRequest serialises the object and ChatManager sends it.
 * diffCache compares two CacheInfo snapshots and reports either one recognised change, with its
 * mode and the affected sid, or the fallback multi-change mode.
 */
package com.branoro.im.sdk.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.events.DiffCacheEvent;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.im.sdk.model.IMSetting;
import com.branoro.im.sdk.network.IMRequest;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class SettingManagerImpl implements SettingManager {

    /**
     * Changes cacheInfo before sending: it sets the client tag and filters both id maps on whether
     * a key contains "service_no_", so service-number keys are kept only in service_id and never
     * in group_id.
     */
    @Override
    public void syncCache(@NonNull CacheInfo cacheInfo) {
        // 客户端标记代码
        cacheInfo.setFrom("Android");
        // service_id 只保留服务号
        if (cacheInfo.getService_id() != null) {
            // Entries are removed through the keySet iterator, which takes them out of the backing
            // map without a ConcurrentModificationException; null keys are dropped as well.
            Iterator<String> iterator = cacheInfo.getService_id().keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key == null || !key.contains("service_no_")) {
                    iterator.remove();
                }
            }
        }
        // group_id 去掉服务号
        if (cacheInfo.getGroup_id() != null) {
            Iterator<String> iterator = cacheInfo.getGroup_id().keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Null keys are removed here too, the same as in the service_id pass.
                if (key == null || key.contains("service_no_")) {
                    iterator.remove();
                }
            }
        }
        // Serialisation happens after the filtering, so the body carries the pruned maps;
        // sendBytes only pushes the bytes and no reply is handled here.
        byte[] body = IMRequest.preparesetPushInfo(cacheInfo);
        MIMClient.getManager(ChatManager.class).sendBytes(body);
    }

    /**
     * True only while no row exists under the key that saveCacheInfo writes.
     */
    @Override
    public boolean isFirstCache() {
        IMSetting imSetting = query("key2");
        return imSetting == null;
    }

    /**
     * Parses the JSON stored by saveCacheInfo through the NBS Gson wrapper; with no stored row it
     * returns a new empty CacheInfo rather than null.
     */
    @Override
    public CacheInfo getCacheInfo() {
        IMSetting imSetting = query("key2");
        CacheInfo info = null;
        if (imSetting != null) {
            Gson gson = new Gson();
            info = NBSGsonInstrumentation.fromJson(gson, imSetting.getValue(), CacheInfo.class);
        }
        else {
            info = new CacheInfo();
        }
        return info;
    }

    @Override
    public void saveCacheInfo(CacheInfo cacheInfo) {
        Gson gson = new Gson();
        // Writes the row that getCacheInfo and isFirstCache read, with extra set to an empty
        // string by the two-argument save.
        save("key2", NBSGsonInstrumentation.toJson(gson, cacheInfo));
    }

    private void save(String key, String value) {
        save(key, value, "");
    }

    /**
     * SQLiteDatabase.replace runs INSERT OR REPLACE, so a row that clashes on a unique constraint
     * of Setting is replaced rather than rejected.
     */
    private void save(String key, String value, String extra) {
        SQLiteDatabase db = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        cv.put("extra", extra);
        db.replace("Setting", null, cv);
    }

    /**
     * Returns null when no row matches; if several rows share the key, each is read in turn and
     * the last one wins. The key is passed as a bound argument rather than joined into the SQL.
     */
    private IMSetting query(String key) {
        SQLiteDatabase db = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        String sql = "select * from Setting where key = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(key)});
        IMSetting imSetting = null;
        if (cursor.moveToFirst()) {
            do {
                imSetting = new IMSetting();
                imSetting.setKey(cursor.getString(cursor.getColumnIndex("key")));
                imSetting.setValue(cursor.getString(cursor.getColumnIndex("value")));
                imSetting.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return imSetting;
    }

    // 多项同时变更或无法识别时 mode 为 6
    @Override
    public DiffCacheEvent diffCache(CacheInfo oldCacheInfo, CacheInfo newCacheInfo) {
        // Checks run in a fixed order: settings, group_id, service_id, then maps present on only
        // one side. count records how many have matched so far, and any later match while count is
        // above zero returns the multiple-change mode at once.
        DiffCacheEvent diffCacheEvent = new DiffCacheEvent();
        if (oldCacheInfo == null || newCacheInfo == null) {
            diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
            return diffCacheEvent;
        }
        int count = 0;// 修改的数量
        Boolean oldPush = oldCacheInfo.getPush_plain();
        Boolean newPush = newCacheInfo.getPush_plain();
        // The settings group counts as one change if push_plain, mute_start, mute_end, push_voice
        // or push_shake differs; compare returns 0 only for equal ints.
        if (oldPush != newPush || compare(oldCacheInfo.getMute_start(), newCacheInfo.getMute_start()) != 0
                || compare(oldCacheInfo.getMute_end(), newCacheInfo.getMute_end()) != 0
                || oldCacheInfo.isPush_voice() != newCacheInfo.isPush_voice() || oldCacheInfo.isPush_shake() != newCacheInfo.isPush_shake()) {
            count++;
            diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_SETTING);
        }

        // 判断 group_id 是否相同
        if (oldCacheInfo.getGroup_id() != null && newCacheInfo.getGroup_id() != null
                && oldCacheInfo.getGroup_id().hashCode() != newCacheInfo.getGroup_id().hashCode()) {
            // A map counts as changed only when the two hashCodes differ; equal hashCodes skip
            // this block.
            if (count > 0) {
                diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                return diffCacheEvent;
            }
            // Only keys whose value equals "a" go into the enabled sets; other entries still count
            // toward the whole-map sizes used in the removal branch.
            Set<String> oldCacheEnable = new HashSet<>(oldCacheInfo.getGroup_id().size());
            Set<String> newCacheEnable = new HashSet<>(newCacheInfo.getGroup_id().size());
            for (Map.Entry<String, String> entry : oldCacheInfo.getGroup_id().entrySet()) {
                if (TextUtils.equals(entry.getValue(), "a")) {
                    oldCacheEnable.add(entry.getKey());
                }
            }
            for (Map.Entry<String, String> entry : newCacheInfo.getGroup_id().entrySet()) {
                if (TextUtils.equals(entry.getValue(), "a")) {
                    newCacheEnable.add(entry.getKey());
                }
            }
            // 是否是增量
            if (oldCacheEnable.size() + 1 == newCacheEnable.size()) {
                // Example: old {g1:"a"} and new {g1:"a", g2:"a"} give enabled sets of size 1 and
                // 2; after removeAll only g2 is left, so the mode is MODE_ADD_GROUP_AID with sid
                // g2. If more than one key is left, it is not a single addition and the method
                // falls back.
                newCacheEnable.removeAll(oldCacheEnable);
                if (newCacheEnable.size() != 1) {
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                    return diffCacheEvent;
                }
                count++;
                diffCacheEvent.setMode(DiffCacheEvent.MODE_ADD_GROUP_AID);
                diffCacheEvent.setSid(newCacheEnable.iterator().next());
            }
            else {
                // This branch compares whole map sizes, so the map must have lost exactly one
                // entry. Example: old {g1:"a", g2:"a"} and new {g1:"a"} pass, and removeAll leaves
                // {g2}, which gives MODE_REMOVE_GROUP_AID with sid g2.
                if (oldCacheInfo.getGroup_id().size() - 1 != newCacheInfo.getGroup_id().size()) {
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                    return diffCacheEvent;
                }
                oldCacheEnable.removeAll(newCacheEnable);
                if (oldCacheEnable.size() != 1) {
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                    return diffCacheEvent;
                }
                count++;
                diffCacheEvent.setMode(DiffCacheEvent.MODE_REMOVE_GROUP_AID);
                diffCacheEvent.setSid(oldCacheEnable.iterator().next());
            }
        }

        // 判断 service_id 是否相同
        if (oldCacheInfo.getService_id() != null && newCacheInfo.getService_id() != null
                && oldCacheInfo.getService_id().hashCode() != newCacheInfo.getService_id().hashCode()) {
            // count is above zero here only after a settings or group_id change, so this would be
            // a second change.
            if (count > 0) {
                diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                return diffCacheEvent;
            }
            Set<String> oldCacheEnable = new HashSet<>(oldCacheInfo.getService_id().size());
            Set<String> newCacheEnable = new HashSet<>(newCacheInfo.getService_id().size());
            for (Map.Entry<String, String> entry : oldCacheInfo.getService_id().entrySet()) {
                if (TextUtils.equals(entry.getValue(), "a")) {
                    oldCacheEnable.add(entry.getKey());
                }
            }
            for (Map.Entry<String, String> entry : newCacheInfo.getService_id().entrySet()) {
                if (TextUtils.equals(entry.getValue(), "a")) {
                    newCacheEnable.add(entry.getKey());
                }
            }
            // 是否是增量
            if (oldCacheEnable.size() + 1 == newCacheEnable.size()) {
                newCacheEnable.removeAll(oldCacheEnable);
                if (newCacheEnable.size() != 1) {
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                    return diffCacheEvent;
                }
                count++;
                diffCacheEvent.setMode(DiffCacheEvent.MODE_ADD_SN_AID);
                diffCacheEvent.setSid(newCacheEnable.iterator().next());
            }
            else {
                // Unlike the group_id branch, the shrink test here uses enabled-key counts: old
                // {s1:"a", s2:"a"} and new {s1:"a", s2:"b"} pass it and give MODE_REMOVE_SN_AID
                // with sid s2.
                if (oldCacheEnable.size() - 1 != newCacheEnable.size()) {
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                    return diffCacheEvent;
                }
                oldCacheEnable.removeAll(newCacheEnable);
                if (oldCacheEnable.size() != 1) {
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                    return diffCacheEvent;
                }
                count++;
                diffCacheEvent.setMode(DiffCacheEvent.MODE_REMOVE_SN_AID);
                diffCacheEvent.setSid(oldCacheEnable.iterator().next());
            }
        }

        // group_id 只有一方为空
        if ((oldCacheInfo.getGroup_id() == null) ^ (newCacheInfo.getGroup_id() == null)) {
            if (count > 0) {
                diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                return diffCacheEvent;
            }
            // When group_id is null on one side, exactly one entry on the other side is read as a
            // single addition or removal and the mode is set without a sid; any other size leaves
            // count and mode unchanged.
            if (oldCacheInfo.getGroup_id() == null) {
                if (newCacheInfo.getGroup_id().size() == 1) {
                    count++;
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_ADD_GROUP_AID);
                }
            }
            else {
                if (newCacheInfo.getGroup_id() != null) {
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                    return diffCacheEvent;
                }
                if (oldCacheInfo.getGroup_id().size() == 1) {
                    count++;
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_REMOVE_GROUP_AID);
                }
            }
        }
        // service_id 只有一方为空
        if ((oldCacheInfo.getService_id() == null) ^ (newCacheInfo.getService_id() == null)) {
            if (count > 0) {
                diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                return diffCacheEvent;
            }
            // Same one-sided rule for service_id, which gives MODE_ADD_SN_AID or
            // MODE_REMOVE_SN_AID without a sid.
            if (oldCacheInfo.getService_id() == null) {
                if (newCacheInfo.getService_id().size() == 1) {
                    count++;
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_ADD_SN_AID);
                }
            }
            else {
                if (newCacheInfo.getService_id() != null) {
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
                    return diffCacheEvent;
                }
                if (oldCacheInfo.getService_id().size() == 1) {
                    count++;
                    diffCacheEvent.setMode(DiffCacheEvent.MODE_REMOVE_SN_AID);
                }
            }
        }
        // 保证每次只修改一项
        if (count > 1) {
            diffCacheEvent.setMode(DiffCacheEvent.MODE_SYNC_MULTIPLE);
        }
        // When no check matched, the event is returned without any setMode call from this method.
        return diffCacheEvent;
    }

    /**
     * Public passthroughs to save; the two-argument form stores extra as an empty string.
     */
    @Override
    public void saveLocal(String key, String value, String extra) {
        save(key, value, extra);
    }

    @Override
    public void saveLocal(String key, String value) {
        save(key, value);
    }

    /**
     * Returns an empty string, not null, for a missing key, so callers cannot tell it apart from a
     * stored empty string.
     */
    @Override
    public String getLocal(String key) {
        IMSetting imSetting = query(key);
        return imSetting != null ? imSetting.getValue() : "";
    }

    /**
     * Gives the same ordering result as Integer.compare; callers here only test for zero.
     */
    private static int compare(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
