/*
 * Carries one chat event as plain fields: sender and receiver IDs, a record ID, a type code, a
 * message, a send record ID and a target app key. Getters and setters copy values in and out with
 * no checks, so String fields stay null and int fields stay 0 until set.
 */
package com.branoro.luckymoney.event;

public class LmChatEvent {
    private String sendId;// 发送者id
    private String receiveId;
    private String receiveUid;
    /**
     * A single String, not a collection, so any format holding several IDs is up to the code that
     * sets it.
     */
    private String reveiveIds;
    /**
     * rid, lmType and sendRecordId read as 0 when never set, so 0 cannot be told apart from unset.
     */
    private int rid;
    private int lmType;
    private String message;
    private int sendRecordId;
    private String toAppKey;

    public String getToAppKey() {
        return toAppKey;
    }

    public void setToAppKey(String toAppKey) {
        this.toAppKey = toAppKey;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveUid() {
        return receiveUid;
    }

    public void setReceiveUid(String receiveUid) {
        this.receiveUid = receiveUid;
    }

    public String getReveiveIds() {
        return reveiveIds;
    }

    public void setReveiveIds(String reveiveIds) {
        this.reveiveIds = reveiveIds;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getLmType() {
        return lmType;
    }

    public void setLmType(int lmType) {
        this.lmType = lmType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSendRecordId() {
        return sendRecordId;
    }

    public void setSendRecordId(int sendRecordId) {
        this.sendRecordId = sendRecordId;
    }
}
