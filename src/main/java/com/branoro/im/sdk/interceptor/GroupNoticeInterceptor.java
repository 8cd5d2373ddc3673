/*
 * Marker subtype of ImInterceptor that adds no methods, so implementers supply only
 * intercept(IMMessage).
 */
package com.branoro.im.sdk.interceptor;

public interface GroupNoticeInterceptor extends ImInterceptor {
}
