/*
 * Fixed result of a taskmng update, built in one call with teamId, from, taskmngId and error in
 * that order. All four values are read through getters only, and the constructor accepts whatever
 * is passed, so any getter may return null.
 */
package com.branoro.im.sdk.events;

/**
 * 群任务管理更新的结果；失败时只有错误信息。
 */
public class UpdateTeamTaskmngEvent {

    private String teamId;
    private String from;
    private String taskmngId;
    private String error;

    public UpdateTeamTaskmngEvent(String teamId, String from, String taskmngId, String error) {
        this.teamId = teamId;
        this.from = from;
        this.taskmngId = taskmngId;
        this.error = error;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getFrom() {
        return from;
    }

    public String getTaskmngId() {
        return taskmngId;
    }

    public String getError() {
        return error;
    }
}
