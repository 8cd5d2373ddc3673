/*
 * ORMLite table row for one call-log entry. The database assigns the id, and the other six columns
 * are plain strings plus a long timestamp, read and written through getters and setters.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One entry of the call log: who called (fId, fName) whom (toId, or the number tel) in which
 * session (sId), and when.
 */
@DatabaseTable
public class CallMessage {

    /**
     * The database fills this on insert. It has no accessor, so code outside reads rows by their
     * other columns.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String sId;
    @DatabaseField
    private String fId;
    @DatabaseField
    private String fName;
    @DatabaseField
    private String toId;
    /**
     * Holds the dialed number for a call that targets a number rather than an account id.
     */
    @DatabaseField
    private String tel;
    @DatabaseField
    private long timestamp;

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
