/*
 * Envelope whose Data payload carries one timestamp. Unlike GetTeamBulletinReq, its own code sets
 * no sid, cid or sq.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.model.BaseInfo;

/**
 * 同步完成（sid "sync"，cid "syncDone"），带上本地缓存的时间戳。
 */
public class SyncDoneReq extends BaseInfo<SyncDoneReq.Data> {

    public static class Data {
        private long setCacheTimestamp;

        public void setSetCacheTimestamp(long setCacheTimestamp) {
            this.setCacheTimestamp = setCacheTimestamp;
        }
    }
}
