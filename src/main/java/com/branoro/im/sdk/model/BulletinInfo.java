/*
 * Serializable holder of one team bulletin: the team, the author account, the text and the
 * creation time. Only content has a setter; team_id, account and created_at have getters only and
 * start as null or 0.
 */
package com.branoro.im.sdk.model;

import java.io.Serializable;

/**
 * 群公告
 */
public class BulletinInfo implements Serializable {
    private String team_id;
    private String account;
    private String content;
    private long created_at;

    public String getTeam_id() {
        return team_id;
    }

    public String getAccount() {
        return account;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
