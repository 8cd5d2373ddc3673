package com.branoro.map.sdk.event;

/**
 * Asks the main screen to check for a new version of the app.
 */
public class UpdateAppEvent {
}
