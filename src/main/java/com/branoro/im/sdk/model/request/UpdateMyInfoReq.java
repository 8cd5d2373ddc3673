/*
 * Builds the user-service request that updates the caller's profile, with one UserInfo as its only
 * payload field. The constructor sets updateMyInfo, user and a fresh sequence number, and build
 * attaches the data.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.UserInfo;

public class UpdateMyInfoReq extends BaseInfo<UpdateMyInfoReq.UpdateMyInfo> {
    public static final String CID = "updateMyInfo";
    public static final String SID = "user";

    public UpdateMyInfoReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }



    public static UpdateMyInfoReq build(UpdateMyInfo data) {
        UpdateMyInfoReq req = new UpdateMyInfoReq();
        req.setData(data);
        return req;
    }

    public static class UpdateMyInfo {
        /**
         * Holds the whole UserInfo as given, with no fields filtered here.
         */
        private UserInfo user;

        public UserInfo getUser() {
            return user;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }
    }


}
