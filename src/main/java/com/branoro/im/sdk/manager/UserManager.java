package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.OnlineStatusUser;

public interface UserManager {

    void updateMyInfo(String uid, String head, String uname, String signInfo, String requestId);

    /**
     * Looks up online status for the given users and sessions together, in one call.
     */
    OnlineStatusUser refreshOnlineStatus(String[] userIds, String[] sids);
}
