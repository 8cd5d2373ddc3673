package com.branoro.map.sdk.model;

/**
 * A ready-made feedback text offered on the feedback screen (app/feedback/template).
 */
public class Template {
    private String summary;

    public String getSummary() {
        return summary;
    }
}
