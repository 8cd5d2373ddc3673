package com.branoro.events;

/**
 * A recall was refused because the message is older than two minutes.
 */
public class RecallEvent {
}
