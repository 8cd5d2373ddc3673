package com.drarezo.mail.table;

/** The message list's columns, as the email provider serves them (account_uuid and folder_name come with each row). */
public class MessageTable {
    /**
     * The provider rejects any requested column not in this list. Without a projection, cursors
     * get the columns in this order.
     */
    public static final String[] THREADED_PROJECTION = {
            "id", "uid", "internal_date", "subject", "date", "sender_list", "to_list", "cc_list", "read", "flagged",
            "answered", "forwarded", "attachment_count", "folder_id", "preview_type", "preview", "root",
            "account_uuid", "folder_name", "thread_count"
    };
}
