/*
 * Builds the "refreshOnlineStatus" request, which uses the "user" SID rather than the "team" SID
 * used by the other requests here. The constructor stamps CID, SID and one SqManager value. build
 * attaches a RefreshOnlineStatus payload made of two string arrays, users and appkeys.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class RefreshOnlineStatusReq extends BaseInfo<RefreshOnlineStatusReq.RefreshOnlineStatus> {

    public static final String CID = "refreshOnlineStatus";
    public static final String SID = "user";

    public RefreshOnlineStatusReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static RefreshOnlineStatusReq build(RefreshOnlineStatus data){
        RefreshOnlineStatusReq dismissTeam = new RefreshOnlineStatusReq();
        dismissTeam.setData(data);
        return dismissTeam;
    }

    public static class RefreshOnlineStatus{

        /**
         * users and appkeys are stored as separate arrays. Nothing here ties their lengths or
         * their order together.
         */
        private String[] users;
        private String[] appkeys;

        public String[] getUsers() {
            return users;
        }

        public void setUsers(String[] users) {
            this.users = users;
        }

        public String[] getAppkeys() {
            return appkeys;
        }

        public void setAppkeys(String[] appkeys) {
            this.appkeys = appkeys;
        }
    }
}
