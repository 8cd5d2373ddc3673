/* Stand-in for Weex (Alibaba's JS-driven native UI engine): how a page is rendered. */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
