/*
 * An unchanging payload: the stored push plus its service number's sid, title and icon, so a
 * subscriber has the number's name and icon alongside the push.
 */
package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServicePushInfo;

/**
 * A push was stored for a service number, with the number's name and icon.
 */
public class ServiceSavePushEvent {

    private final ServicePushInfo pushInfo;
    private final int sid;
    private final String title;
    private final String icon;

    public ServiceSavePushEvent(ServicePushInfo pushInfo, int sid, String title, String icon) {
        this.pushInfo = pushInfo;
        this.sid = sid;
        this.title = title;
        this.icon = icon;
    }

    public ServicePushInfo getPushInfo() {
        return pushInfo;
    }

    public int getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
