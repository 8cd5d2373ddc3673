/*
 * Event types for the bus, one subclass per kind of call message, so a handler can take just one
 * kind. Each event carries the message text exactly as it was given to the constructor.
 */
package com.branoro.commonui.event;

/**
 * Call messages of the conference service, each carrying the message JSON.
 */
public class GNetTangEvent {

    private final String str;

    /**
     * Package-private, so outside this package only the four subclasses can be built.
     */
    GNetTangEvent(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }

    public static class SingleChatEvent extends GNetTangEvent {
        public SingleChatEvent(String str) {
            super(str);
        }
    }

    public static class GroupChatEvent extends GNetTangEvent {
        public GroupChatEvent(String str) {
            super(str);
        }
    }

    public static class GroupMemberAddEvent extends GNetTangEvent {
        public GroupMemberAddEvent(String str) {
            super(str);
        }
    }

    public static class SingleChangeGroupEvent extends GNetTangEvent {
        public SingleChangeGroupEvent(String str) {
            super(str);
        }
    }
}
