package com.branoro.filepicker.model;

/**
 * Posted when files are picked; json is the list of chosen paths as a JSON array.
 */
public class FileEvent {

    /**
     * JSON array text of the chosen paths; it is not parsed here.
     */
    private String json;

    public FileEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
