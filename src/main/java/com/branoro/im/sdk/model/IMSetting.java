/*
 * ORMLite row of the Setting table. Because key is the id column, each key has at most one row.
 * value and extra are free strings, and their meaning is not fixed here.
 */
package com.branoro.im.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地设置（Setting 表）：按 key 唯一保存的键值。
 */
@DatabaseTable(tableName = "Setting")
public class IMSetting {
    @DatabaseField(id = true)
    private String key;
    @DatabaseField
    private String value;
    @DatabaseField
    private String extra;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
