/*
 * ORMLite row of the LoginHistory table. It has a generated id and a unique username, so storing a
 * second row with the same username breaks the constraint. The public constructor stamps the
 * current time, and setTime can overwrite it.
 */
package com.branoro.im.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录历史：每个用户一行，记录最近一次登录时间。
 */
@DatabaseTable(tableName = "LoginHistory")
public class LoginHistory {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(unique = true)
    private String username;
    @DatabaseField
    private long time;

    /**
     * No-argument constructor that ORMLite uses to build rows read from the table.
     */
    LoginHistory() {
    }

    public LoginHistory(String username) {
        this.username = username;
        this.time = System.currentTimeMillis();
    }

    public String getUsername() {
        return username;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
