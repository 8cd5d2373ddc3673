/*
 * Describes one change to locally cached data as a mode code plus a string whose meaning depends
 * on that mode. The seven MODE_ constants, numbered 0 to 6, are the values mode is expected to
 * hold, and toString renders the pair as JSON.
 */
package com.branoro.im.sdk.events;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 消息修改事件
 */
@NBSInstrumented
public class DiffCacheEvent {

    /**
     * This is the default int value, so an event made with the no-argument constructor is in this
     * mode until setMode is called.
     */
    public static final int MODE_NOT = 0;

    public static final int MODE_ADD_SN_AID = 1;

    public static final int MODE_ADD_GROUP_AID = 2;

    public static final int MODE_REMOVE_SN_AID = 3;

    public static final int MODE_REMOVE_GROUP_AID = 4;
    public static final int MODE_SYNC_SETTING = 5;

    public static final int MODE_SYNC_MULTIPLE = 6;

    /**
     * 此值随修改模式而不同：
     * 如果是：MODE_ADD_SN_AID,MODE_ADD_GROUP_AID
     * 此值是消息的sid
     *
     * 如果是：MODE_REMOVE_SN_AID,MODE_REMOVE_GROUP_AID
     * 此值是被移除的群
     *
     * 如果是：MODE_SYNC_SETTING
     * 此值是最新的时间戳，即MaxTimestamp
     *
     * 如果是：MODE_SYNC_MULTIPLE
     * 此值是同步的模式
     */
    private String sid;

    /**
     * 修改的状态
     */
    private int mode;

    public DiffCacheEvent() {
    }

    public DiffCacheEvent(String sid , int mode) {
        this.sid = sid;
        this.mode = mode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        if(!(gson instanceof Gson) ){
            return gson.toJson(this);
        }
        // Serializes sid and mode through the instrumentation wrapper, building a new Gson on
        // every call.
        String json = NBSGsonInstrumentation.toJson(gson, this);
        return json;
    }
}
