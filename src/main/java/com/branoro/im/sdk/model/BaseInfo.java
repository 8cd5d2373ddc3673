/*
 * Generic command envelope that carries a session id, a command id, a sequence number and a typed
 * payload. toIMJson turns the whole object into JSON with Gson, so the field names sid, cid, sq
 * and data become the JSON keys.
 */
package com.branoro.im.sdk.model;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;

/**
 * 命令信息
 *
 * @param <T> 消息
 */
@NBSInstrumented
public class BaseInfo<T> implements Serializable {
    /**
     * 会话ID
     */
    private String sid;
    /**
     * 命令ID
     */
    private String cid;
    /**
     * 序列号
     */
    private int sq;
    /**
     * 消息
     */
    private T data;

    /**
     * Builds a new default Gson on each call. Gson's defaults leave null fields such as an unset
     * data out of the output.
     */
    public String toIMJson() {
        Gson gson = new Gson();
        return NBSGsonInstrumentation.toJson(gson, this);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getSq() {
        return sq;
    }

    public void setSq(int sq) {
        this.sq = sq;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


}
