/*
 * Holds a group id and one Member's settings for updating that member in the group. Unlike the
 * other requests here, it extends nothing and sets no command, service or sequence number.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.model.Member;

/**
 *{
 *      "id": "123",
 *     "memberinfo":{
 *     	"id": "123",
 *     	"remind": false,
 *     	"state": 1,
 *     },
 * }
 */
public class UpdateTeamMemberInfoReq {
    private String id;
    private Member memberinfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Member getMemberinfo() {
        return memberinfo;
    }

    public void setMemberinfo(Member memberinfo) {
        this.memberinfo = memberinfo;
    }
}
