package com.branoro.events;

/**
 * Closes the screens that listen for it (a search stacked over a finished flow).
 */
public class FinishEvent {
}
