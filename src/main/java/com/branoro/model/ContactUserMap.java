/*
 * Stores a uid, app key and group id as a row of ContactUserMapTable, and reads them from JSON,
 * where the uid may come under "uid" or "fUid".
 */
package com.branoro.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ContactUserMapTable")
public class ContactUserMap implements Serializable {

    @DatabaseField(columnName = "uid")
    @SerializedName(value = "uid", alternate = "fUid")
    private String uid;
    @DatabaseField(columnName = "appKey")
    private String appKey;
    @DatabaseField(columnName = "groupId")
    private int groupId;
    /**
     * Marked transient, so Java serialization and Gson skip it. It has no column and is attached
     * in memory through setUser.
     */
    private transient OrganizationUser user;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public OrganizationUser getUser() {
        return user;
    }

    public void setUser(OrganizationUser user) {
        this.user = user;
    }


}
