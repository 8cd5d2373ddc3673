/*
 * Carries the bulletin text and two arrays naming the mentioned members by id and by appkey. The
 * getters hand out the arrays as given, without copying them.
 */
package com.branoro.events;

/**
 * A group bulletin to send with the members it @-mentions.
 */
public class ChatAtEvent {
    private final String msg;
    private final String[] atIds;
    private final String[] atAppkeys;

    public ChatAtEvent(String msg, String[] atIds, String[] atAppkeys) {
        this.msg = msg;
        this.atIds = atIds;
        this.atAppkeys = atAppkeys;
    }

    public String getMsg() {
        return msg;
    }

    public String[] getAtIds() {
        return atIds;
    }

    public String[] getAtAppkeys() {
        return atAppkeys;
    }
}
