package com.branoro.events;

/**
 * A chat's receive mode (muted or not) changed.
 */
public class RecModeChangeEvent {
}
