package com.branoro.serviceno.event;

/**
 * The followed service numbers changed: reloaded from the server, one added, or one removed.
 */
public class ServiceSubscribeChangeEvent {

    public enum Action {
        REFRESH, ADD, DELETE
    }

    private final Action action;
    /**
     * The constructor does not set this. It stays null unless setServiceId is called. It is a
     * String, unlike the int sid.
     */
    private String serviceId;

    public ServiceSubscribeChangeEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
