package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored setting: a key and its text value, for one user when uid is set.
 */
@DatabaseTable(tableName = "configinfo")
public class ConfigInfo {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "config_key")
    private String key;
    @DatabaseField(columnName = "config_value")
    private String value;
    /**
     * Left null for a setting that belongs to no single user.
     */
    @DatabaseField(columnName = "uid")
    private String uid;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back.
     */
    ConfigInfo() {
    }

    public ConfigInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
