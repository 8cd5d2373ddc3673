package com.branoro.events;

/**
 * A web module asks to show or hide the main screen's tab bar.
 */
public class BottomBarEvent {
    /**
     * true shows the tab bar, false hides it.
     */
    private final boolean show;

    public BottomBarEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
