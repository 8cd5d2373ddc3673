/*
 * Thin wrappers that build user requests with IMRequest: the online-status request goes through a
 * RequestWrapper and returns a parsed result, while profile updates are sent as raw bytes through
 * ChatManager without waiting for a reply.
 */
package com.branoro.im.sdk.impl;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.UserManager;
import com.branoro.im.sdk.model.OnlineStatusUser;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.RequestWrapper;

public class UserManagerImpl implements UserManager {

    @Override
    public OnlineStatusUser refreshOnlineStatus(String[] users, String[] appkeys) {
        RequestWrapper req = IMRequest.prepareRefreshOnlineStatus(users, appkeys);
        // Returns null instead of sending when existRequest() reports true.
        return req.existRequest() ? null : req.request(OnlineStatusUser.class);
    }

    @Override
    public void updateMyInfo(String account, String nick, String avatar, String createdAt, String updatedAt) {
        byte[] bytes = IMRequest.prepareUpdateMyInfo(account, nick, avatar, createdAt, updatedAt);
        MIMClient.getManager(ChatManager.class).sendBytes(bytes);
    }
}
