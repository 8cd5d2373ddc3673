/*
 * Holds the column names for module visit history: an id, a visit count and a last-time value.
 */
package com.branoro.map.sdk.database.table;

/**
 * 模块访问历史记录
 */

public class ModuleHistoryTable {
    public static final String FIELD_HISTORY_ID = "history_id";
    public static final String FIELD_COUNT = "count";
    public static final String FIELD_LAST_TIME = "lastTime";
}
