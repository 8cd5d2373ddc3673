/*
 * Gives the names of a department table and of a second access table, plus the column name
 * constants for department rows, such as parent links, counts, display fields and refresh
 * timestamps.
 */
package com.branoro.database.table;

/**
 * Declared final and made only of static constants, so it acts as a namespace and is never
 * subclassed.
 */
public final class DepartTable {

    public static final String NAME = "OrganizationDepartTable";
    /**
     * A separate table name kept beside NAME. Its value differs from NAME, so the two constants
     * address distinct tables in the database.
     */
    public static final String NAME_ACCESS = "AccessOrganizationDepartTable";
    /**
     * 根据组织结构获取部门用到的字段
     */
    public static final String FIELD_QUERY_DEPT_TIMESTAMP = "queryDeptTimestamp";
    /**
     * 查询用户列表的时间戳，一个部门有没有查询过用户列表
     */
    public static final String FIELD_QUERY_USER_TIMESTAMP = "queryUserTimestamp";
    /**
     * 上次更新时间戳
     */
    public static final String FIELD_MODIFY_TIMESTAMP = "modifytimestamp";

    public static final String FIELD_DEPART_NAME = "departmentName";
    public static final String FIELD_DEPART_NUMBER = "departmentNumber";
    public static final String FIELD_IS_ROOT = "isRoot";
    public static final String FIELD_CODE = "code";
    public static final String FIELD_OSTYLE = "ostyle";
    public static final String FIELD_PARENT_ID = "parentId";
    public static final String FIELD_PARENT_NAME = "parentName";
    public static final String FIELD_EMP_COUNT = "empCount";
    /**
     * 是否在人员选择器上显示
     */
    public static final String FIELD_VISIBLE = "visible";
    public static final String FIELD_HAS_SUBS = "hasSubs";
    public static final String FIELD_PERSON_INCHARGE = "personIncharge";
    public static final String FIELD_DISPLAY_ID = "displayId";
    public static final String FIELD_DISPLAY_NAME = "displayName";
    public static final String FIELD_DISPLAY_NAME_EN = "displayNameEn";
    public static final String FIELD_MAIL = "mail";

}
