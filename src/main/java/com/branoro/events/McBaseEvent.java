package com.branoro.events;

/**
 * Base of the app's own events.
 */
public abstract class McBaseEvent {
}
