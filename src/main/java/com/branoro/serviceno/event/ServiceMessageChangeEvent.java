/*
 * Plain value object describing a change to stored message data for the current screen; it has no
 * behaviour beyond field access. The three constructors fill different subsets: nothing, only the
 * session sid, or the push plus its service number. Any field a constructor does not set stays
 * null until its setter is called.
 */
package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServicePushInfo;

/**
 * 当前界面有消息DB数据插入或修改
 *
 */
public class ServiceMessageChangeEvent {
    /**
     * 最新消息对象
     */
    private ServicePushInfo pushInfo;

    /**
     * 当前服务号
     */
    private ServiceInfo serviceInfo;

    /**
     * 当前聊天界面的sid 用户绑定没有推送消息对象解绑
     */
    private String sessionSid;

    public ServiceMessageChangeEvent() {
    }

    /**
     * Sets only the sid; pushInfo and serviceInfo stay null.
     */
    public ServiceMessageChangeEvent(String sessionSid) {
        this.sessionSid = sessionSid;
    }

    public ServiceMessageChangeEvent(ServicePushInfo pushInfo,
                                     ServiceInfo serviceInfo) {
        this.pushInfo = pushInfo;
        this.serviceInfo = serviceInfo;
    }

    public ServicePushInfo getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(ServicePushInfo pushInfo) {
        this.pushInfo = pushInfo;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getSessionSid() {
        return sessionSid;
    }

    public void setSessionSid(String sessionSid) {
        this.sessionSid = sessionSid;
    }

}
