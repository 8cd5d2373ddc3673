/*
 * Empty event class with no data; receivers react to its type alone.
 */
package com.branoro.event;

public class AppForegroundEvent {
}
