/*
 * Per-message check; true intercepts the message, false lets it pass.
 */
package com.branoro.im.sdk.filter;

import com.branoro.im.sdk.model.IMMessage;

public interface MsgFilter {

    /**
     * 过滤消息
     */
    boolean filter(IMMessage imMessage);

}
