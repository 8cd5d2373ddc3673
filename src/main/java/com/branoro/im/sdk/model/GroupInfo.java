/*
 * Plain holder pairing one group's TeamInfo with its member list.
 */
package com.branoro.im.sdk.model;

import java.util.List;

/**
 * group/members 的结果：群和它的成员。
 */
public class GroupInfo {
    private TeamInfo team;
    private List<Member> members;
}
