package com.branoro.serviceno.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A service number's menu bar kept as JSON, so the chat shows it before the server answers.
 */
@DatabaseTable(tableName = "ServiceMenuTable")
public class ServiceMenuLocalInfo {

    /**
     * The key is held as a String in a column named "sid", one row per service number. content
     * holds the menu as JSON text.
     */
    @DatabaseField(id = true, columnName = "sid")
    private String serviceId;
    @DatabaseField
    private String content;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
