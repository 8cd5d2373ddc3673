package com.branoro.events;

/**
 * A session left the group-aid list.
 */
public class AidSessionRemoveEvent {
}
