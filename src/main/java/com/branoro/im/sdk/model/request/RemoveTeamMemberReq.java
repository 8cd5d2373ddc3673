/*
 * Builds the request that asks the team service to remove members from a group. The constructor
 * fixes the command id and service id and draws a sequence number from SqManager. Build then
 * attaches a RemoveTeamMember payload as the request data. Create it through Build, or set data
 * before sending, because a bare instance carries no payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class RemoveTeamMemberReq extends BaseInfo<RemoveTeamMemberReq.RemoveTeamMember> {

    public static final String CID = "remove_team_members";
    public static final String SID = "team";

    public RemoveTeamMemberReq() {
        setCid(CID);
        setSid(SID);
        // Each new instance takes its own sequence number, so two requests built from the same
        // payload still differ in sq.
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static RemoveTeamMemberReq Build(RemoveTeamMember data) {
        RemoveTeamMemberReq teamMemberReq = new RemoveTeamMemberReq();
        teamMemberReq.setData(data);
        return teamMemberReq;
    }

     public static class RemoveTeamMember {
        private String[] accounts;//需要删除的成员id列表
        private String from; //操作人id
        private String id;  //群id
        private String fApp;
        /**
         * Sits beside accounts as its own array, and nothing here ties the lengths of the two
         * together.
         */
        private String[] account_appkeys;

        public String[] getAccounts() {
            return accounts;
        }

        public void setAccounts(String[] accounts) {
            this.accounts = accounts;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
         public String getfApp() {
             return fApp;
         }

         public void setfApp(String fApp) {
             this.fApp = fApp;
         }

        public String[] getAccount_appkeys() {
            return account_appkeys;
        }

        public void setAccount_appkeys(String[] account_appkeys) {
            this.account_appkeys = account_appkeys;
        }
    }
}
