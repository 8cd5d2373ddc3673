/*
 * Builds the "create_team" request. The constructor sets CID, SID and one SqManager value. Build
 * attaches a CreateTeam payload made of a TeamInfo, a ps string and an accounts array. Two
 * optional arrays, account_appkeys and account_nicknames, pair with accounts by index.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.TeamInfo;

public class CreateTeamReq extends BaseInfo<CreateTeamReq.CreateTeam> {
    public static final String CID = "create_team";
    public static final String SID = "team";

    public CreateTeamReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static CreateTeamReq Build(CreateTeam data){
        CreateTeamReq createTeam = new CreateTeamReq();
        createTeam.setData(data);
        return createTeam;
    }

    /**
     * Unlike most team payloads here, CreateTeam has no from, id or fApp fields. Only accounts,
     * ps, team and the two optional arrays can be set.
     */
    public static class CreateTeam{

        /**
         * With accounts {a, b, c}, each optional array would need three entries in the same order
         * to match. Nothing here checks this.
         */
        private String[] accounts;
        private String ps;
        private TeamInfo team;
        /**
         * 群成员的应用标识，与accounts一一对应。可选参数
         */
        private String[]account_appkeys;
        /**
         * 群成员的昵称，与accounts一一对应。可选参数
         */
        private String[] account_nicknames;
        public String[] getAccounts() {
            return accounts;
        }

        public void setAccounts(String[] accounts) {
            this.accounts = accounts;
        }

        public String getPs() {
            return ps;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public TeamInfo getTeam() {
            return team;
        }

        public void setTeam(TeamInfo team) {
            this.team = team;
        }

        public String[] getAccount_appkeys() {
            return account_appkeys;
        }

        public void setAccount_appkeys(String[] account_appkeys) {
            this.account_appkeys = account_appkeys;
        }

        public String[] getAccount_nicknames() {
            return account_nicknames;
        }

        public void setAccount_nicknames(String[] account_nicknames) {
            this.account_nicknames = account_nicknames;
        }
    }
}
