/*
 * Holds the table name and the column names for stored contact groups, including a timestamp
 * column set when groups are queried.
 */
package com.branoro.database.table;

public class ContactGroupTable {

    public static final String NAME = "ContactGroupTable";

    public static final String FIELD_ID = "id";

    public static final String FIELD_NAME = "name";

    public static final String FIELD_TYPE = "type";

    public static final String FIELD_CREATE_TIME = "createTime";

    public static final String FIELD_SEQ = "seq";

    /**
     * 查询群组时的时间戳
     */
    public static final String FIELD_QUERY_TIMESTAMP = "queryTimestamp";
}
