/*
 * Builds the "remove_team_managers" request, whose payload has the same fields as
 * AddTeamManagerReq's. The constructor stamps CID, SID and one SqManager value. Build then
 * attaches a RemoveTeamManager payload of from, id and fApp plus two string arrays, accounts and
 * account_appkeys.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class RemoveTeamManagerReq extends BaseInfo<RemoveTeamManagerReq.RemoveTeamManager> {
    public static final String CID = "remove_team_managers";
    public static final String SID = "team";

    public RemoveTeamManagerReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        // Building two RemoveTeamManagerReq objects for the same payload makes two generateSq
        // calls, one for each envelope.
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static RemoveTeamManagerReq Build(RemoveTeamManager data){
        RemoveTeamManagerReq removeTeamManager = new RemoveTeamManagerReq();
        removeTeamManager.setData(data);
        return removeTeamManager;
    }

    public static class RemoveTeamManager{

        private String from;
        private String id;

        /**
         * accounts and account_appkeys are independent arrays, and nothing here checks that they
         * match in length. For example, three accounts with two appkeys is accepted as is.
         */
        private String[] accounts;
        private String[] account_appkeys;
        private String fApp;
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

        public String[] getAccount_appkeys() {
            return account_appkeys;
        }

        public void setAccount_appkeys(String[] account_appkeys) {
            this.account_appkeys = account_appkeys;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}
