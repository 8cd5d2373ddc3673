package com.branoro.im.sdk.network;

/**
 * Single-method callback receiving a request result.
 */
public interface IMCallBack<T> {
    /**
     * 请求结果回调
     * @param result 请求结果
     */
    public void callback(T result);
}
