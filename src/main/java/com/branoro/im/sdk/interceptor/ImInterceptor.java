package com.branoro.im.sdk.interceptor;

import com.branoro.im.sdk.model.IMMessage;

/**
 * 消息拦截
 */
public interface ImInterceptor {

    /**
     * @param imMessage 消息体
     * @return true 拦截 false不拦截
     */
    boolean intercept(IMMessage imMessage);
}
