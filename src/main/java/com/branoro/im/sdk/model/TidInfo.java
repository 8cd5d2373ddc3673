/*
 * One batch of tids plus a random uniqueId and a creation time. Both extra fields are transient,
 * so Gson-style serialization leaves them out and only tids is sent.
 */
package com.branoro.im.sdk.model;

import java.util.List;
import java.util.UUID;

/**
 * 一批收到的消息的回执号（tids），由 TidManager 以 sid "talk"、cid "msg" 回给服务器。
 */
public class TidInfo {
    /** 超过此时长仍未回执的批次，即使为空也发出 */
    private static final long TIME_OUT = 30 * 1000;

    private List<String> tids;

    /**
     * Identifies this batch locally, for example to find it again among pending batches.
     */
    private transient final String uniqueId = UUID.randomUUID().toString();
    private transient final long createTime = System.currentTimeMillis();

    public List<String> getTids() {
        return tids;
    }

    public void setTids(List<String> tids) {
        this.tids = tids;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isValid() {
        return tids != null && !tids.isEmpty();
    }

    /**
     * Measured from when the object was built. For example, created at time t and checked at
     * t+30001 ms gives true, while t+30000 ms gives false.
     */
    public boolean isTimeOut() {
        return System.currentTimeMillis() - createTime > TIME_OUT;
    }

    @Override
    public String toString() {
        return "TidInfo{tids=" + tids + "}";
    }
}
