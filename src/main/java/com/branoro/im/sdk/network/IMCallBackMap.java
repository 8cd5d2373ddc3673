/*
 * Process-wide table from message id to the callback waiting for that id's result. Both methods
 * synchronize on the class. pop removes the entry it returns, so each callback is handed out once,
 * and it returns null for an id with no entry. Putting the same id twice keeps only the later
 * callback.
 */
package com.branoro.im.sdk.network;

import android.support.annotation.NonNull;
import android.util.SparseArray;

/**
 * ClassName:IMCallBackMap
 * Function: 请求结果回调
 */
public class IMCallBackMap {
    private static SparseArray<IMCallBack> CALL_BACK_MAP = new SparseArray<>();

    public static synchronized IMCallBack pop(int messageId) {
        IMCallBack callback = CALL_BACK_MAP.get(messageId);
        CALL_BACK_MAP.remove(messageId);
        return callback;
    }

    public static synchronized void put(int messageId, @NonNull IMCallBack callBack) {
        CALL_BACK_MAP.put(messageId, callBack);
    }
}
