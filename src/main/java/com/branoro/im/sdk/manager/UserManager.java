package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.OnlineStatusUser;

public interface UserManager {

    void updateMyInfo(String account, String nick, String avatar, String createdAt, String updatedAt);

    /**
     * Looks up online status for the given users, each with the app key at the same index, in one
     * call.
     */
    OnlineStatusUser refreshOnlineStatus(String[] users, String[] appkeys);
}
