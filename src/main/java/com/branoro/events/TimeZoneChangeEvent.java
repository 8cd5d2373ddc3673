package com.branoro.events;

/**
 * The time zone changed: shown times are redrawn.
 */
public class TimeZoneChangeEvent {
}
