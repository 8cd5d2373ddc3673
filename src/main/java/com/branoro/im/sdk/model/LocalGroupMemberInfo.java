/*
 * Plain getter and setter holder. count is set separately from members, so neither value is
 * derived from or checked against the other.
 */
package com.branoro.im.sdk.model;

import java.util.List;

/**
 * 本地保存的群成员：总数和（可能只取了前几个的）成员列表。
 */
public class LocalGroupMemberInfo {
    private int count;
    private List<Member> members;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }
}
