/*
 * Builds the "add_team_managers" request for the "team" SID. The constructor already sets both
 * constants and one SqManager value, so the AddTeamManager payload handed to Build is the only
 * thing callers supply. That payload holds from, id and fApp strings plus two string arrays,
 * accounts and account_appkeys.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class AddTeamManagerReq extends BaseInfo<AddTeamManagerReq.AddTeamManager> {
    public static final String CID = "add_team_managers";
    public static final String SID = "team";

    public AddTeamManagerReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * Build keeps the same order as its siblings: it constructs the envelope first and then calls
     * setData. Only the capital B in the name differs from the requests that use build.
     */
    public static AddTeamManagerReq Build(AddTeamManager data){
        AddTeamManagerReq addTeamManager = new AddTeamManagerReq();
        addTeamManager.setData(data);
        return addTeamManager;
    }

    public static class AddTeamManager{

        private String from;
        private String id;

        /**
         * accounts and account_appkeys are separate arrays. Nothing in this class checks that they
         * have the same length or lines their entries up.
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
