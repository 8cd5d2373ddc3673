package com.branoro.model;

/**
 * A video conference as its message's "result" carries it: what happened (start, update, end,
 * cancel), who created and hosts it, and when it runs ("yyyy-MM-dd HH:mm:ss").
 */
public class Conference {
    private String action;
    private String creatorAccount;
    private String host;
    /**
     * Kept as text in the form "yyyy-MM-dd HH:mm:ss"; parse both times before comparing them or
     * computing a length.
     */
    private String startTime;
    private String endTime;

    public String getAction() {
        return action;
    }

    public String getCreatorAccount() {
        return creatorAccount;
    }

    public String getHost() {
        return host;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
