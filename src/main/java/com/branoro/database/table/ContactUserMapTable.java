/*
 * Names a table whose columns tie a group id to a user id and an app key.
 */
package com.branoro.database.table;

public class ContactUserMapTable {

    public static final String NAME = "ContactUserMapTable";

    public static final String FIELD_GROUP_ID = "groupId";

    public static final String FIELD_UID = "uid";

    public static final String FIELD_APPKEY = "appKey";
}
