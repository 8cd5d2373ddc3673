package com.drarezo.aop.checker;

import com.branoro.common.sdk.log.MLog;
import com.branoro.event.MucServerListOkEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Follows the IM server's file server list: notes when it is ready (sticky, so also when it came
 * before this registered).
 */
public class MucChecker {

    /**
     * POSTING runs on the poster's thread; sticky delivers the last event right on register.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(MucServerListOkEvent event) {
        MLog.d("file server list ready");
    }
}
