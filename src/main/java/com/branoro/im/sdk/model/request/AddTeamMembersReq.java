/*
 * Builds the "add_team_members" request. The envelope constructor fixes CID, SID and one SqManager
 * value, and Build attaches an AddTeamMember payload. That payload holds from, id, ps and fApp
 * strings plus three arrays: accounts, account_appkeys and account_nicknames. The existing
 * comments mark the last two arrays as optional and matched to accounts by position.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class AddTeamMembersReq extends BaseInfo<AddTeamMembersReq.AddTeamMember> {

    public static final String CID = "add_team_members";
    public static final String SID = "team";

    public AddTeamMembersReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * The same payload object can be passed to several Build calls. Each call still creates a new
     * envelope and makes its own generateSq call.
     */
    public static AddTeamMembersReq Build(AddTeamMember data) {
        AddTeamMembersReq addTeamMember = new AddTeamMembersReq();
        addTeamMember.setData(data);
        return addTeamMember;
    }


    public static class AddTeamMember {

        private String from;
        private String id;
        private String ps;

        /**
         * The two optional arrays pair with this one by index, so entry i belongs to accounts[i].
         * For example, accounts {a, b} goes with account_nicknames {n1, n2}. This class stores all
         * three arrays as given and does not compare their lengths.
         */
        private String[] accounts;
        /**
         * 成员的应用标识，与accounts一一对应。可选参数
         */
        private String[]account_appkeys;
        /**
         * 应用自定义的群名字，与accounts一一对应。可选参数
         */
        private String[] account_nicknames;
        private String fApp;

        public String[] getAccount_nicknames() {
            return account_nicknames;
        }

        public void setAccount_nicknames(String[] account_nicknames) {
            this.account_nicknames = account_nicknames;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getPs() {
            return ps;
        }

        public void setPs(String ps) {
            this.ps = ps;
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
