/*
 * Turns Android cursor rows from the organization database into OrganizationNode objects, deciding
 * per row whether it is a department or a user. parseAsList walks every row, calls parse for each,
 * attaches the given parent and closes the cursor when done. parse picks parseAsDepart or
 * parseAsUser by whether the cursor has a "uid" column. Both of those read columns by exact name
 * and ignore any name they do not know. merge joins several cursors so they can be read as one
 * list.
 */
package com.branoro.database;

import android.database.Cursor;
import android.database.MergeCursor;
import android.support.annotation.NonNull;

import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import java.util.ArrayList;
import java.util.List;

public class CursorUtils {
    /**
     * Same as the two-argument form with a null parent, so every node in the result gets
     * setParent(null).
     */
    @NonNull
    public static <T extends OrganizationNode> List<T> parseAsList(@NonNull Cursor cursor) {
        return parseAsList(cursor, null);
    }

    /**
     * Consumes the cursor: it is closed in the finally block, even when parsing a row throws, so
     * callers must not read it afterwards.
     */
    @NonNull
    public static <T extends OrganizationNode> List<T> parseAsList(@NonNull Cursor cursor, OrganizationNode parent) {
        List<T> organizationNodes = new ArrayList<>();

        try {
            // moveToFirst returns false for an empty cursor, which skips the loop and returns an
            // empty list.
            if (cursor.moveToFirst()) {
                do {
                    // The cast to T is unchecked. If a caller expects users but the cursor has no
                    // uid column, the ClassCastException appears only where an element is later
                    // used as a user.
                    T organizationNode = (T) parse(cursor);
                    // All rows share the same parent object, and the one-argument overload passes
                    // null here.
                    organizationNode.setParent(parent);
                    organizationNodes.add(organizationNode);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return organizationNodes;
    }

    @NonNull
    public static <T extends OrganizationNode> T parse(@NonNull Cursor cursor) {
        T organizationNode;

        // getColumnIndex returns -1 when the column is absent. The choice is made per cursor, not
        // per row, because all rows share the same columns.
        if (cursor.getColumnIndex("uid") == -1) {
            // Department.
            organizationNode = (T) parseAsDepart(cursor);
        } else {
            // User.
            organizationNode = (T) parseAsUser(cursor);
        }

        return organizationNode;
    }

    @NonNull
    public static OrganizationDepart parseAsDepart(@NonNull Cursor cursor) {
        OrganizationDepart organizationDepart = new OrganizationDepart();

        // Reads every column the cursor has, whatever its position, so queries may select any
        // subset of columns in any order. Fields with no matching column stay at their defaults in
        // OrganizationDepart.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnName(i);
            // The match is exact and case-sensitive: "departmentNumber" sets a field here, while a
            // user cursor's "departmentnumber" would not.
            switch (columnName) {
                case "displayId":
                    organizationDepart.setDisplayId(cursor.getString(i));
                    break;
                case "displayName":
                    organizationDepart.setDisplayName(cursor.getString(i));
                    break;
                case "departmentName":
                    organizationDepart.setDepartmentName(cursor.getString(i));
                    break;
                case "departmentNumber":
                    organizationDepart.setDepartmentNumber(cursor.getString(i));
                    break;
                case "ostyle":
                    organizationDepart.setOstyle(cursor.getString(i));
                    break;
                case "isRoot":
                    organizationDepart.setIsRoot(cursor.getString(i));
                    break;
                case "mail":
                    organizationDepart.setMail(cursor.getString(i));
                    break;
                case "parentId":
                    organizationDepart.setParentId(cursor.getString(i));
                    break;
                case "parentName":
                    organizationDepart.setParentName(cursor.getString(i));
                    break;
                case "modifytimestamp":
                    organizationDepart.setModifytimestamp(cursor.getString(i));
                    break;
                case "code":
                    organizationDepart.setCode(cursor.getString(i));
                    break;
                // Stored as an integer: only 1 gives true, and 0, 2 or any other value gives
                // false.
                case "visible":
                    organizationDepart.setVisible(cursor.getInt(i) == 1);
                    break;
                case "displayNameEn":
                    organizationDepart.setDisplayNameEn(cursor.getString(i));
                    break;
                // getLong reads the column as a 64-bit number, unlike modifytimestamp above, which
                // is kept as a string.
                case "queryDeptTimestamp":
                    organizationDepart.setQueryDeptTimestamp(cursor.getLong(i));
                    break;
                case "queryUserTimestamp":
                    organizationDepart.setQueryUserTimestamp(cursor.getLong(i));
                    break;
                case "hasSubs":
                    organizationDepart.setHasSubs(cursor.getInt(i));
                    break;
                case "empCount":
                    organizationDepart.setEmpCount(cursor.getInt(i));
                    break;
            }
        }
        return organizationDepart;
    }

    @NonNull
    public static OrganizationUser parseAsUser(@NonNull Cursor cursor) {
        OrganizationUser organizationUser = new OrganizationUser();

        // Uses the same loop as parseAsDepart. If a column name appears twice, the later column
        // overwrites the value set by the earlier one.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnName(i);
            // Column names here are mostly lowercase, so a department-style column such as
            // "departmentName" is ignored for users.
            switch (columnName) {
                case "uid":
                    organizationUser.setUid(cursor.getString(i));
                    break;
                case "cn":
                    organizationUser.setCn(cursor.getString(i));
                    break;
                case "mobile":
                    organizationUser.setMobile(cursor.getString(i));
                    break;
                case "departmentnumber":
                    organizationUser.setDepartmentnumber(cursor.getString(i));
                    break;
                case "departmentname":
                    organizationUser.setDepartmentname(cursor.getString(i));
                    break;
                case "telephonenumber":
                    organizationUser.setTelephonenumber(cursor.getString(i));
                    break;
                case "mail":
                    organizationUser.setMail(cursor.getString(i));
                    break;
                case "companyname":
                    organizationUser.setCompanyname(cursor.getString(i));
                    break;
                case "companynumber":
                    organizationUser.setCompanynumber(cursor.getString(i));
                    break;
                case "position":
                    organizationUser.setPosition(cursor.getString(i));
                    break;
                case "positionname":
                    organizationUser.setPositionname(cursor.getString(i));
                    break;
                case "empstatus":
                    organizationUser.setEmpstatus(cursor.getString(i));
                    break;
                case "modifytimestamp":
                    organizationUser.setModifytimestamp(cursor.getString(i));
                    break;
                case "manager":
                    organizationUser.setManager(cursor.getString(i));
                    break;
                case "positiontype":
                    organizationUser.setPositiontype(cursor.getString(i));
                    break;
                case "codeDept":
                    organizationUser.setCodeDept(cursor.getString(i));
                    break;
                case "gender":
                    organizationUser.setGender(cursor.getString(i));
                    break;
                case "py":
                    organizationUser.setPy(cursor.getString(i));
                    break;
                case "rank":
                    organizationUser.setRank(cursor.getString(i));
                    break;
                case "extras":
                    organizationUser.setExtras(cursor.getString(i));
                    break;
                // As for departments, visible is true only when the stored integer is exactly 1.
                case "visible":
                    organizationUser.setVisible(cursor.getInt(i) == 1);
                    break;
                case "appkey":
                    organizationUser.setAppkey(cursor.getString(i));
                    break;
                case "contactExtras":
                    organizationUser.setContactExtras(cursor.getString(i));
                    break;
                // en
                case "en":
                    organizationUser.setEn(cursor.getString(i));
                    break;
                case "departmentnameEn":
                    organizationUser.setDepartmentnameEn(cursor.getString(i));
                    break;
                case "positionnameEn":
                    organizationUser.setPositionNameEn(cursor.getString(i));
                    break;
                case "photo":
                    organizationUser.setPhoto(cursor.getString(i));
                    break;
                case "positionIdx":
                    organizationUser.setPositionIdx(cursor.getInt(i));
                    break;
            }
        }

        return organizationUser;
    }

    /**
     * MergeCursor presents the given cursors one after another as a single cursor. Its rows can be
     * handed to parseAsList, but all parts must agree on the presence of "uid", because parse
     * decides from the cursor's column set.
     */
    public static MergeCursor merge(Cursor... cursor) {
        return new MergeCursor(cursor);
    }
}
