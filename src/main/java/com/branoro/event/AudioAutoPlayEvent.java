package com.branoro.event;

/**
 * The next voice note at this adapter position starts playing.
 */
public class AudioAutoPlayEvent {
    /**
     * Index into the chat adapter's rows at posting time.
     */
    private final int pos;

    public AudioAutoPlayEvent(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }
}
