/*
 * Carries one fetch-members outcome: result marks success or failure, and memberList holds the
 * members. Fields start null and can be set in any order, so readers should check result before
 * using memberList, which may be null.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.type.ResultType;
import com.branoro.im.sdk.model.MemberList;

/**
 * 获取群成员的结果。
 */
public class GetTeamMembersEvent {

    private ResultType result;
    private MemberList memberList;
    private String code;
    private String msg;

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType result) {
        this.result = result;
    }

    public MemberList getMemberList() {
        return memberList;
    }

    public void setMemberList(MemberList memberList) {
        this.memberList = memberList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
