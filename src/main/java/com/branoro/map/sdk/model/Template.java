package com.branoro.map.sdk.model;

/**
 * A ready-made feedback text offered on the feedback screen (app/feedback/template).
 */
public class Template {
    /**
     * summary is the text offered; id identifies it.
     */
    private String id;
    private String summary;

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }
}
