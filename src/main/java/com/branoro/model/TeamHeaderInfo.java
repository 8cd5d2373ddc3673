/*
 * ORMLite row that stores one head-photo URL per group id.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The head photo's URL of a group (sid), kept locally.
 */
@DatabaseTable
public class TeamHeaderInfo {

    /**
     * The group id is the primary key, so the table holds at most one URL per group.
     */
    @DatabaseField(id = true)
    private String sid;
    @DatabaseField
    private String headerUrl;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
}
