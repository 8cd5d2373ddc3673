/*
 * Carries the tapped message and the service number it belongs to, both fixed at construction and
 * stored as given, null included.
 */
package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;

/**
 * A pushed message was tapped: open what it points at.
 */
public class ServiceOpenContentEvent {

    private final ServiceMessageInfo info;
    private final ServiceInfo serviceInfo;

    public ServiceOpenContentEvent(ServiceMessageInfo info, ServiceInfo serviceInfo) {
        this.info = info;
        this.serviceInfo = serviceInfo;
    }

    public ServiceMessageInfo getInfo() {
        return info;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
}
