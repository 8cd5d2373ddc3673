/*
 * Pairs an employee record held as an ObjString with a group's Member entry, through plain getters
 * and setters.
 */
package com.branoro.im.sdk.model;

import com.branoro.common.sdk.model.ObjString;

public class GroupMemberInfo {
    private ObjString empDto;
    private Member groupMember;

    public ObjString getEmpDto() {
        return empDto;
    }

    public void setEmpDto(ObjString empDto) {
        this.empDto = empDto;
    }

    public Member getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(Member groupMember) {
        this.groupMember = groupMember;
    }
}
