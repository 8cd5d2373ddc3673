/*
 * Builds the "apply_team" request for the "team" SID. The constructor stamps CID, SID and one
 * SqManager value. Build then attaches an ApplyTeam payload carrying from, id, ps, fApp and
 * nicke_in_team strings.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class ApplyTeamReq extends BaseInfo<ApplyTeamReq.ApplyTeam> {
    public static final String CID = "apply_team";
    public static final String SID = "team";

    public ApplyTeamReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static ApplyTeamReq Build(ApplyTeam data){
        ApplyTeamReq applyTeam = new ApplyTeamReq();
        applyTeam.setData(data);
        return applyTeam;
    }

    public static class ApplyTeam{

        private String from;
        private String id;

        private String ps;
        /**
         * The name is spelled nicke_in_team here, while PassTeamApply uses nick_in_team. Code that
         * reads either payload by field name must use the spelling of that class.
         */
        private String nicke_in_team;
        private String fApp;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }

        public String getNicke_in_team() {
            return nicke_in_team;
        }

        public void setNicke_in_team(String nicke_in_team) {
            this.nicke_in_team = nicke_in_team;
        }
    }
}
