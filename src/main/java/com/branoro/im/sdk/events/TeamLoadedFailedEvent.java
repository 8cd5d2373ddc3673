package com.branoro.im.sdk.events;

/**
 * 群组加载失败
 */
public class TeamLoadedFailedEvent {}
