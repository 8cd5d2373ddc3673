/*
 * The constructor stores the caller's array itself, so later changes to that array show up in the
 * request.
 */
package com.branoro.im.sdk.model.request;

/**
 * 创建私有群（sid "team"，cid "create_private_group"）：群名和成员账号。
 */
public class CreatePrivateGroupReq {
    private String name;
    private String[] accounts;

    public CreatePrivateGroupReq(String name, String[] accounts) {
        this.name = name;
        this.accounts = accounts;
    }
}
