package com.branoro.event;

/**
 * A conference's state changed.
 */
public class ConferenceStatusRefreshEvent {
}
