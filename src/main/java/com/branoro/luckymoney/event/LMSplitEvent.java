/*
 * Setter-only event that names the chat (sid), the user, the app key and app, the packet (rid),
 * its sender and the person who opened it, each by id and name. It has no getters, so its values
 * leave the object only through reflection or serialization. Fields whose setters are not called
 * stay null.
 */
package com.branoro.luckymoney.event;

/**
 * A packet was opened: splitId (splitName) got a share of packet rid, sent by sendToId
 * (sendToName) in chat sid.
 */
public class LMSplitEvent {
    private String sid;
    private String uid;
    private String appKey;
    private String fApp;
    private String rid;
    private String sendToId;
    private String sendToName;
    private String splitId;
    private String splitName;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSendToId(String sendToId) {
        this.sendToId = sendToId;
    }

    public void setSendToName(String sendToName) {
        this.sendToName = sendToName;
    }

    public void setSplitId(String splitId) {
        this.splitId = splitId;
    }

    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }
}
