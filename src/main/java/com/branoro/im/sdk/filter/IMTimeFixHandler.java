/*
 * Pass-through filter that corrects the time of each live message through IMTime.fix, skips
 * offline ones and never intercepts.
 */
package com.branoro.im.sdk.filter;

import com.branoro.im.sdk.manager.IMTime;
import com.branoro.im.sdk.model.IMMessage;

/**
 * 校正非离线消息的时间
 */

public class IMTimeFixHandler implements MsgFilter {
    @Override
    public boolean filter(IMMessage imMessage) {
        if (!imMessage.isOffline()) {
            IMTime.fix(imMessage);//离线消息不计算时间
        }
        //不拦截
        return false;
    }
}
