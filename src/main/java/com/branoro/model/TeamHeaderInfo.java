package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A group's head picture URL, kept by group id.
 */
@DatabaseTable(tableName = "TeamHeaderInfo")
public class TeamHeaderInfo {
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
