package com.branoro.events;

/**
 * Asks the open chat to @-mention a member (long press on the member's avatar in a group).
 */
public class AtUserEvent {
    /**
     * Fields are set after construction; none is checked here.
     */
    public String jid;
    public String appkey;
    public String nickname;
}
