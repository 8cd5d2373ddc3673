/*
 * Holds two string arrays, sids and mids, and answers whether a given id is among them by a linear
 * scan.
 */
package com.branoro.im.sdk.events;

import android.text.TextUtils;

/**
 * 其他设备读取消息
 */
public class MessageMineReadEvent {

    private String[] sids;

    private String[] mids;

    /**
     * The first argument fills mids and the second fills sids, the reverse of their declaration
     * order.
     */
    public MessageMineReadEvent(String[] mid, String[] sids){
        this.sids = sids;
        this.mids = mid;
    }

    public String[] getSids() {
        return sids;
    }

    public void setSids(String[] sids) {
        this.sids = sids;
    }

    public String[] getMids() {
        return mids;
    }

    public void setMids(String[] mids) {
        this.mids = mids;
    }

    /**
     * Returns false for a null array; TextUtils.equals also matches a null sid against a null
     * element.
     */
    public boolean containSid(String sid){
        if(this.sids == null) return false;
        for (String s : sids){
            if(TextUtils.equals(s, sid))
                return true;
        }
        return false;
    }

    public boolean containMid(String mid){
        if(this.mids == null) return false;
        for (String m : mids){
            if(TextUtils.equals(m, mid))
                return true;
        }
        return false;
    }
}
