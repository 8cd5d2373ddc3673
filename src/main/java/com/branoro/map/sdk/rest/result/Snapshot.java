package com.branoro.map.sdk.rest.result;

/**
 * A screenshot of a module shown in the app store (app/widget/snapshot).
 */
public class Snapshot {
    /**
     * Gson leaves this null when the answer has no picture.
     */
    private String snapshot;

    public String getSnapshot() {
        return snapshot;
    }
}
