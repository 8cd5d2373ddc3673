/*
 * Plain holder of a private-group notice with three string fields, id, account and app_key. Each
 * is set through its own setter and stays null until set; the underscore name carries over
 * unchanged into its accessors.
 */
package com.branoro.im.sdk.events;

/**
 * 私有群通知。
 */
public class PrivateGroupEvent {

    private String id;
    private String account;
    private String app_key;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }
}
