/* Stand-in for Weex (Alibaba's JS-driven native UI engine): the page-side callback a module method answers through. */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
