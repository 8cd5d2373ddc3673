package com.branoro.im.sdk.interceptor;

/**
 * 服务号拦截器
 */
public interface ServiceNoInterceptor extends ImInterceptor {
}
