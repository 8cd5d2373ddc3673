/*
 * Collects the two user table names and the column name constants for stored organization users:
 * identity and app key, names in several forms, company, department and position data, contact
 * details, status, display and visibility flags, refresh timestamps, and free-form extension
 * columns.
 */
package com.branoro.database.table;

/**
 * Final and made only of static constants, so it serves as one shared namespace for code that
 * builds or reads user rows.
 */
public final class UserTable {

    public static final String NAME = "OrganizationUserTable";
    /**
     * A second table name for user rows, distinct from NAME. Code reaches the table by this exact
     * string, so changing the value points that code at a different table than the one already
     * stored.
     */
    public static final String NAME_ACCESS = "AccessOrganiztionUserTable";
    /**
     * The user id column is spelled uid, the same string as ContactUserMapTable.FIELD_UID, so both
     * tables name their user id column alike.
     */
    public static final String FIELD_USER_ID = "uid";
    public static final String FIELD_APPKEY = "appkey";
    public static final String FIELD_PY = "py";
    public static final String FIELD_CN = "cn";
    public static final String FIELD_EN = "en";
    public static final String FIELD_COMPANY_NAME = "companyname";
    public static final String FIELD_COMPANY_NUMBER = "companynumber";
    public static final String FIELD_DEPART_NAME = "departmentname";
    public static final String FIELD_DEPART_NUMBER = "departmentnumber";
    public static final String FIELD_POSITION_TYPE = "positiontype";
    public static final String FIELD_POSITION_NAME = "positionname";
    public static final String FIELD_POSITION_NAME_EN = "positionnameEn";
    public static final String FIELD_POSITION_IDX = "positionIdx";
    public static final String FIELD_EMPLOYEE_NUMBER = "employeenumber";
    public static final String FIELD_TELEPHONE_NUMBER = "telephonenumber";
    public static final String FIELD_MOBILE = "mobile";
    public static final String FIELD_MAIL = "mail";
    public static final String FIELD_EMP_STATUS = "empstatus";
    /**
     * 部门编号
     */
    public static final String FIELD_DEPT_CODE = "codeDept";
    /**
     * 人员职级
     */
    public static final String FIELD_RANK = "rank";
    /**
     * 性别
     */
    public static final String FIELD_GENDER = "gender";
    /**
     * 是否在人员选择器上显示
     */
    public static final String FIELD_VISIBLE = "visible";
    public static final String FIELD_SIGNATURE = "signature";
    public static final String FIELD_PHOTO = "photo";
    /**
     * 直属上司
     */
    public static final String FIELD_MANAGER = "manager";
    /**
     * 用于展示的id
     */
    public static final String FIELD_DISPLAY_ID = "displayId";
    /**
     * 部门英文名
     */
    public static final String FIELD_DEPARTMENT_NAME_EN = "departmentnameEn";
    /**
     * 上次查看上级时间戳
     */
    public static final String FIELD_LAST_QUERY_HEADER = "lastQueryHeader";
    /**
     * 上次更新时间戳
     */
    public static final String FIELD_MODIFY_TIMESTAMP = "modifytimestamp";
    /**
     * 通用扩展字段
     */
    public static final String FIELD_CONTACT_EXTRAS = "contactExtras";
    /**
     * 扩展字段
     */
    public static final String FIELD_EXTRAS = "extras";
    /**
     * 备注
     */
    public static final String FIELD_REMARKS = "remarks";

    /**
     * Spelled differently from FIELD_APPKEY, in both wording and letter case, so the two constants
     * map to separate columns.
     */
    public static final String FIELD_TO_APPKEY = "toAppKey";
}
