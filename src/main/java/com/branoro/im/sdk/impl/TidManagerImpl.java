/*
 * Keeps pending TidInfo records in a process-wide map keyed by unique id and flushes them to the
 * server on receipt(). add replaces any earlier record with the same id. receipt sends each record
 * that reports valid or timed out and removes it only after sendBytes returns without throwing, so
 * a failed send stays queued for the next call.
 */
package com.branoro.im.sdk.impl;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.TidManager;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.network.IMRequest;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class TidManagerImpl implements TidManager {
    /**
     * Static, so all instances share one queue; ConcurrentHashMap allows receipt to remove entries
     * while iterating over the keys.
     */
    private static final ConcurrentHashMap<String, TidInfo> TID_MAP = new ConcurrentHashMap<>();

    @Override
    public void add(TidInfo info) {
        if (info != null) {
            TID_MAP.put(info.getUniqueId(), info);
        }
    }

    @Override
    public void receipt() {
        if (!TID_MAP.isEmpty()) {
            for (String uniqueId : ((AbstractMap<String, TidInfo>) TID_MAP).keySet()) {
                TidInfo info = TID_MAP.get(uniqueId);
                if (info != null && (info.isValid() || info.isTimeOut())) {
                    try {
                        byte[] bytes = IMRequest.prepareTids(info);
                        MIMClient.getManager(ChatManager.class).sendBytes(bytes);
                        TID_MAP.remove(uniqueId);
                    }
                    catch (Exception e) {
                        MLog.e(e.getMessage());
                    }
                    finally {
                        MLog.i(info.toString());
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        if (!TID_MAP.isEmpty()) {
            TID_MAP.clear();
        }
    }
}
