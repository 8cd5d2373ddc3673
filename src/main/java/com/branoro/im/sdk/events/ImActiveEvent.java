/*
 * Holds one long time value passed in at construction and replaceable through its setter.
 */
package com.branoro.im.sdk.events;

/**
 * IM 存活时间
 */
public class ImActiveEvent {

    /**
     * 存活时间
     */
    private long activeTime;

    public ImActiveEvent(long activeTime){
        this.activeTime = activeTime;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }
}
