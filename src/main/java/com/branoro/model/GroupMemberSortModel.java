/*
 * Pairs a group Member with the SortModel used to order it, so both travel together as one list
 * item.
 */
package com.branoro.model;

import com.branoro.im.sdk.model.Member;

/**
 * 群数据成员包装类,封装成员信息及排序信息等
 */
public class GroupMemberSortModel {
    private Member member;
    private SortModel sortModel;

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public SortModel getSortModel() {
        return sortModel;
    }

    public void setSortModel(SortModel sortModel) {
        this.sortModel = sortModel;
    }
}
