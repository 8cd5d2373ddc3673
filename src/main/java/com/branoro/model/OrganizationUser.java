/*
 * Maps user records received as protobuf messages onto the ORMLite-backed user table, and carries
 * a raw REPLACE statement for that table. parseFrom copies the message field by field, mapping a
 * zero display id to the largest int value. Equality and hashing use the id when it is set, so
 * users built at different times compare equal by id.
 */
package com.branoro.model;

import com.j256.ormlite.table.DatabaseTable;
import com.branoro.model.pb.PbOrganizationUser;

@DatabaseTable(tableName = "OrganizationUserTable")
public class OrganizationUser extends BaseOrganizationUser {

    /**
     * The statement takes 33 parameters, one for each listed column and in the same order.
     * signature, lastQueryHeader, visible and remarks are columns here, but parseFrom does not
     * fill them.
     */
    public static final String sql = "REPLACE INTO \"main\".\"OrganizationUserTable\" (" +
            "\"cn\"," +
            " \"companyname\"," +
            " \"companynumber\"," +
            " \"departmentname\"," +
            " \"departmentnumber\"," +
            " \"displayId\"," +
            " \"employeenumber\"," +
            " \"empstatus\"," +
            " \"gender\"," +
            " \"mail\"," +
            " \"manager\"," +
            " \"mobile\"," +
            " \"modifytimestamp\"," +
            " \"position\"," +
            " \"positionname\"," +
            " \"positiontype\"," +
            " \"py\"," +
            " \"rank\"," +
            " \"telephonenumber\"," +
            " \"uid\"," +
            " \"contactExtras\"," +
            " \"extras\"," +
            " \"codeDept\"," +
            " \"appkey\"," +
            " \"en\"," +
            " \"departmentnameEn\"," +
            " \"positionnameEn\"," +
            " \"photo\"," +
            " \"signature\"," +
            " \"lastQueryHeader\"," +
            " \"positionIdx\"," +
            " \"visible\",\"remarks\") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    public static final String SEPARATE_FLAG = "separate";


    @Override
    public int hashCode() {
        // Hashes by id when there is one, and by the superclass hash otherwise.
        if (getId() != null) {
            return getId().hashCode();
        }

        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two users with the same non-null id are equal; when this id is null, the superclass
        // decides.
        if (o instanceof OrganizationUser && getId() != null) {
            return getId().equals(((OrganizationUser) o).getId());
        }
        return super.equals(o);
    }

    /**
     * Fields that are not copied here (signature, lastQueryHeader, visible, remarks) keep whatever
     * value BaseOrganizationUser starts them with.
     */
    public static OrganizationUser parseFrom(PbOrganizationUser.User user) {
        OrganizationUser u = new OrganizationUser();
        u.setCn(user.getCn());
        u.setCompanyname(user.getCompanyname());
        u.setCompanynumber(user.getCompanynumber());

        u.setDepartmentname(user.getDepartmentname());
        u.setDepartmentnumber(user.getDepartmentnumber());
        // The message's display id is numeric, so only zero is rewritten: 0 becomes "2147483647",
        // while 7 becomes "7".
        u.setDisplayId(String.valueOf(user.getDisplayId() == 0 ? Integer.MAX_VALUE : user.getDisplayId()));
        u.setEmployeenumber(user.getEmployeenumber());
        u.setEmpstatus(user.getEmpstatus());
        u.setGender(user.getGender());
        u.setMail(user.getMail());
        u.setManager(user.getManager());
        u.setMobile(user.getMobile());
        u.setModifytimestamp(user.getModifytimestamp());
        u.setPosition(user.getPosition());
        u.setPositionname(user.getPositionname());
        u.setPositiontype(user.getPositiontype());
        u.setPy(user.getPy());
        u.setRank(user.getRank());
        u.setTelephonenumber(user.getTelephonenumber());
        u.setUid(user.getUid());
        u.setContactExtras(user.getContactExtras());
        u.setExtras(user.getExtras());
        u.setCodeDept(user.getCodeDept());
        // The app key is read from the message's toAppKey field.
        u.setAppkey(user.getToAppKey());
        u.setEn(user.getEn());
        u.setDepartmentnameEn(user.getDepartmentnameEn());
        u.setPositionNameEn(user.getPositionnameEn());
        u.setPhoto(user.getPhoto());
        u.setPositionIdx(user.getPositionIdx());
        return u;
    }
}
