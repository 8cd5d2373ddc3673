package com.branoro.events;

/**
 * The user's head photo was replaced; url is the new photo.
 */
public class RefreshHeadInfoEvent {

    /**
     * Url of the new head photo, for listeners to reload it.
     */
    private final String url;

    public RefreshHeadInfoEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
