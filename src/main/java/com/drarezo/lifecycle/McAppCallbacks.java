package com.drarezo.lifecycle;

/**
 * The app's start, and its moves between foreground and background, with how long it stayed in
 * the state it leaves (milliseconds; 0 when not known).
 */
public interface McAppCallbacks {

    void onAppStartup();

    /**
     * interval is how long the app stayed in the background before coming to the front.
     */
    void onAppForeground(long interval);

    /**
     * interval is how long the app stayed in the foreground before going to the background.
     */
    void onAppBackground(long interval);
}
