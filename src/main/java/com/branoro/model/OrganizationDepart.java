/*
 * Maps department records received as protobuf messages onto the ORMLite-backed department table,
 * and carries two raw SQL statements for writing rows to that table. parseFrom copies the message
 * field by field and rewrites an empty or "0" display id to the largest int value. Equality and
 * hashing use the id when it is set, so departments loaded or parsed separately compare equal by
 * id.
 */
package com.branoro.model;

import android.text.TextUtils;

import com.j256.ormlite.table.DatabaseTable;
import com.branoro.model.pb.PbOrganizationDept;

@DatabaseTable(tableName = "OrganizationDepartTable")
public class OrganizationDepart extends BaseOrganizationDepart {

    /**
     * The statement takes 17 parameters in this order: the 16 SET columns, then departmentNumber
     * again for the WHERE clause, so the department number is bound twice (2nd and 17th).
     */
    public static final String UPDATE_SQL = "UPDATE \"main\".\"OrganizationDepartTable\" SET " +
            "departmentName=?," +
            "departmentNumber=?," +
            "displayId=?," +
            "displayName=?," +
            "isRoot=?," +
            "mail=?,modifytimestamp=?,ostyle=?,parentId=?,parentName=?," +
            "personIncharge=?,code=?,visible=?,displayNameEn=?,empCount=?,hasSubs=? WHERE departmentNumber=?";

    /**
     * The statement takes 15 parameters, bound in the listed column order; it has no visible
     * column, and SQLite's REPLACE deletes a conflicting row before inserting, so a replaced row's
     * visible falls back to the table default.
     */
    public static final String sql = "REPLACE INTO \"main\".\"OrganizationDepartTable\" (" +
            "\"departmentName\"," +
            " \"departmentNumber\"," +
            " \"displayId\"," +
            " \"displayName\"," +
            " \"isRoot\"," +
            " \"mail\"," +
            " \"modifytimestamp\"," +
            " \"ostyle\"," +
            " \"parentId\"," +
            " \"parentName\"," +
            " \"personIncharge\"," +
            " \"code\"," +
            " \"displayNameEn\"," +
            " \"empCount\"," +
            " \"hasSubs\") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


    @Override
    public int hashCode() {
        // Without an id there is nothing stable to hash, so the superclass hash is used.
        if (getId() == null) {
            return super.hashCode();
        }

        return getId().hashCode();
    }


    @Override
    public boolean equals(Object o) {

        // Two instances with the same non-null id are equal even if other fields differ; when this
        // id is null, the superclass decides.
        if (o instanceof OrganizationDepart && getId() != null) {
            return getId().equals(((OrganizationDepart) o).getId());
        }

        return super.equals(o);
    }

    public static OrganizationDepart parseFrom(PbOrganizationDept.Dept depart) {
        OrganizationDepart d = new OrganizationDepart();
        d.setDepartmentName(depart.getDepartmentName());
        d.setDepartmentNumber(depart.getDepartmentNumber());

        String displayIdRewrite;
        // An empty or "0" display id becomes "2147483647" (Integer.MAX_VALUE); any other value,
        // for example "12", is kept as is.
        if(!TextUtils.isEmpty(depart.getDisplayId()) && !TextUtils.equals(depart.getDisplayId(),"0")) {
            displayIdRewrite = depart.getDisplayId();
        } else {
            displayIdRewrite = String.valueOf(Integer.MAX_VALUE);
        }

        d.setDisplayId(displayIdRewrite);

        d.setDisplayName(depart.getDisplayName());
        d.setIsRoot(depart.getIsRoot());
        d.setMail(depart.getMail());
        d.setModifytimestamp(depart.getModifytimestamp());
        d.setOstyle(depart.getOstyle());
        d.setParentId(depart.getParentId());
        d.setParentName(depart.getParentName());
        d.setPersonIncharge(depart.getPersonIncharge());
        d.setCode(depart.getCode());
        d.setDisplayNameEn(depart.getDisplayNameEn());
        d.setEmpCount(depart.getEmpCount());
        d.setHasSubs(depart.getHasSubs());
        return d;
    }

}
