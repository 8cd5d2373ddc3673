package com.branoro.events;

/**
 * Posted when the organization sync has ended, so its progress can be hidden.
 */
public class HideSyncLoadingEvent {
}
