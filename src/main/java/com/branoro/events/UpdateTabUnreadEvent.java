/*
 * Event with public index and identifier fields; both are set in the constructor and can be
 * written directly.
 */
package com.branoro.events;

public class UpdateTabUnreadEvent {
    public int index;
    public String identifier;

    public UpdateTabUnreadEvent(int index, String identifier) {
        this.index = index;
        this.identifier = identifier;
    }
}
