/*
 * Plain holder pairing one stored message with the service number it belongs to. The only
 * constructor sets both together, and the setters can replace either later with no null checks.
 */
package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;

/**
 * 当前最新的消息对象后台解析打开大图浏览
 *
 */
public class ServiceOpenContentDcEvent {

    /**
     * 最新消息对象
     */
    private ServiceMessageInfo info;

    /**
     * 当前需服务号
     */
    private ServiceInfo serviceInfo;

    /**
     * Keeps both references as given.
     */
    public ServiceOpenContentDcEvent(ServiceMessageInfo info, ServiceInfo serviceInfo) {
        this.info = info;
        this.serviceInfo = serviceInfo;
    }

    public ServiceMessageInfo getInfo() {
        return info;
    }

    public void setInfo(ServiceMessageInfo info) {
        this.info = info;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
