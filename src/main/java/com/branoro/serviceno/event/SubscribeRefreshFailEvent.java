package com.branoro.serviceno.event;

/**
 * Reloading the followed service numbers from the server failed.
 */
public class SubscribeRefreshFailEvent {
}
