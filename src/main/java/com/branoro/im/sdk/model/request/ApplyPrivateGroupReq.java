/*
 * All three values are fixed by the constructor and have no setters. The snake-case app_key keeps
 * its name, since the field name is what gets serialized.
 */
package com.branoro.im.sdk.model.request;

/**
 * 申请加入私有群（sid "team"，cid "apply_private_group"），与 PrivateGroupEvent 同样以 id、account、app_key 标识。
 */
public class ApplyPrivateGroupReq {
    private String id;
    private String account;
    private String app_key;

    public ApplyPrivateGroupReq(String id, String account, String app_key) {
        this.id = id;
        this.account = account;
        this.app_key = app_key;
    }
}
