package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;

/**
 * A service number was blocked or deleted on the server; its flags are in the info.
 */
public class ServiceDisableEvent {

    private final ServiceInfo serviceInfo;

    /**
     * The whole info is carried. Read getIsBlock and getIsDeleted to tell a block from a delete.
     */
    public ServiceDisableEvent(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
}
