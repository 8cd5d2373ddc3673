package com.branoro.events;

/**
 * Asks the main screen to rebuild itself with the chosen theme.
 */
public class RefreshThemeEventMc {
}
