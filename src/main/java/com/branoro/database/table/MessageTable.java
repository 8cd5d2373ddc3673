/*
 * Names a message table and its columns for the id, the time, a read flag, the content and an
 * extra payload.
 */
package com.branoro.database.table;

public class MessageTable {

    public static final String NAME ="MessageTable";

    public static final String COLUMN_MESSAGE_ID = "id";

    public static final String COLUMN_MESSAGE_TIME = "time";

    public static final String COLUMN_MESSAGE_ISREAD = "isRead";

    public static final String COLUMN_MESSAGE_CONTENT = "content";

    public static final String COLUMN_MESSAGE_EXTRA = "extra";

}
