package com.branoro.im.sdk.interceptor;

import com.branoro.im.sdk.model.IMMessage;

/**
 * Interceptor variant that also knows the message direction; the overload adds an isSend flag
 * beside the single-argument intercept inherited from ImInterceptor.
 */
public interface FileInterceptor extends ImInterceptor {

    /**
     * 文件过滤
     *
     * @param imMessage
     * @param isSend    true为发送，false为接收
     */
    boolean intercept(IMMessage imMessage, boolean isSend) throws RuntimeException;
}
