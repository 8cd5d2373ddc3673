package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServicePushInfo;

/**
 * A push of a service number arrived over IM and was stored.
 */
public class ServiceRecPushEvent {

    /**
     * Public final fields, read directly, with no getters.
     */
    public final int sid;
    public final ServicePushInfo pushInfo;

    public ServiceRecPushEvent(int sid, ServicePushInfo pushInfo) {
        this.sid = sid;
        this.pushInfo = pushInfo;
    }
}
