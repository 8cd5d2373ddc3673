package com.branoro.other.sncode.bean;

/**
 * One SN written to a device: the SN, who wrote it and on which day (yyyy-MM-dd).
 */
public class SnRecordInfo {
    /**
     * No getters: the fields can leave this class only through reflection, such as serialization.
     */
    private String sn;
    private String uid;
    private String time;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
