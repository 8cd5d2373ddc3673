package com.branoro.im.sdk.impl;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.UserManager;
import com.branoro.im.sdk.model.OnlineStatusUser;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.RequestWrapper;

public class UserManagerImpl implements UserManager {

    @Override
    public OnlineStatusUser refreshOnlineStatus(String[] cleanSids, String[] recoverSids) {
        RequestWrapper req = IMRequest.prepareRefreshOnlineStatus(cleanSids, recoverSids);
        // When an identical request is already pending, null is returned instead of sending again,
        // so callers must handle null.
        return req.existRequest() ? null : req.request(OnlineStatusUser.class);
    }

    @Override
    public void updateMyInfo(String sid, String nickName, String headUrl, String extra, String natural_person) {
        byte[] bytes = IMRequest.prepareUpdateMyInfo(sid, nickName, headUrl, extra, natural_person);
        MIMClient.getManager(ChatManager.class).sendBytes(bytes);
    }
}
