/*
 * String constants name each column of a category record, so every query and row reader shares one
 * spelling per column.
 */
package com.branoro.database.table;

public class CategoryTable {

    public static final String FILED_CATEGORY_ID = "category_id";
    public static final String FILED_NAME = "name";
    public static final String FILED_ICON = "icon";
    public static final String FILED_SORT = "sort";
    public static final String FILED_SUMMARY = "summary";
    public static final String FILED_ISNATIVE = "isNative";

}
