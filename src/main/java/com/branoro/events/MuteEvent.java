/*
 * Event with no fields; receivers act on its class alone.
 */
package com.branoro.events;

public class MuteEvent {
}
