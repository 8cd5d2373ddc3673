/*
 * Setters only, with no getters. The values leave the object only through serialization by field
 * name, so renaming a field, including the snake-case created_at and updated_at, changes what is
 * sent.
 */
package com.branoro.im.sdk.model;

/**
 * 更新自己资料（updateMyInfo）时发送的用户信息。
 */
public class UserInfo {
    private String account;
    private String nick;
    private String avatar;
    private String created_at;
    private String updated_at;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
