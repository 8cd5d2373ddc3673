package com.branoro.web;

/**
 * Whether the web process is connected to the app's WebService (posted sticky on connection).
 */
public class WebServiceConnectEvent {
    public enum Status {
        Connected, Disconnected
    }

    private final Status status;

    /**
     * Status is fixed at construction; null is accepted unchecked.
     */
    public WebServiceConnectEvent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
