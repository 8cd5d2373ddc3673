package com.branoro.im.sdk.events;

/**
 * 入群申请
 */
public class TeamApplyEvent {
}
