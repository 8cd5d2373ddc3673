package com.branoro.events;

/**
 * Messages changed (recalled, read): the chat checks its @-reminders again.
 */
public class MsgUpdateRemindEvent {
}
