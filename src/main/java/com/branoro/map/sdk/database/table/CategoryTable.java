/*
 * Holds the table name and column names for stored module categories, so queries and content
 * values share one spelling.
 */
package com.branoro.map.sdk.database.table;

/**
 * 模块分类
 */

public class CategoryTable {
    public static final String TABLE_NAME = "CategoryTable";
    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_SUMMARY = "summary";
    public static final String FIELD_ICON = "icon";
    public static final String FIELD_ALIAS = "alias";
    public static final String FIELD_SEQ = "seq";

}
