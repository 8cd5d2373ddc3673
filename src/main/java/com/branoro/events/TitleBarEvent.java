package com.branoro.events;

/**
 * Shows or hides the title bar of the web screen in front (posted sticky by a plugin when its page
 * has no host of its own to ask).
 */
public class TitleBarEvent {
    public final boolean show;
    /**
     * Title to show along with the bar.
     */
    public final String title;

    public TitleBarEvent(boolean show, String title) {
        this.show = show;
        this.title = title;
    }
}
