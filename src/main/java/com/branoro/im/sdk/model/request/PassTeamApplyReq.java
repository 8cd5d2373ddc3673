/*
 * Builds the "pass_team_apply" request. The constructor stamps CID, SID and one SqManager value.
 * build attaches a PassTeamApply payload of from, id, to, ps, fApp, toApp and nick_in_team
 * strings, which is the same field set as RejectTeamApply plus nick_in_team.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class PassTeamApplyReq extends BaseInfo<PassTeamApplyReq.PassTeamApply>  {
    public static final String CID = "pass_team_apply";
    public static final String SID = "team";

    public PassTeamApplyReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static PassTeamApplyReq build(PassTeamApply data){
        PassTeamApplyReq passTeamApply = new PassTeamApplyReq();
        passTeamApply.setData(data);
        return passTeamApply;
    }

    public static class PassTeamApply{

        private String from;
        private String id;

        /**
         * 同意申请，by群主
         */
        private String to;
        private String ps;
        private String fApp;
        private String toApp;
        /**
         * This field exists only in this payload; RejectTeamApply has no counterpart to it.
         */
        private String nick_in_team;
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

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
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

        public String getToApp() {
            return toApp;
        }

        public void setToApp(String toApp) {
            this.toApp = toApp;
        }

        public String getNick_in_team() {
            return nick_in_team;
        }

        public void setNick_in_team(String nick_in_team) {
            this.nick_in_team = nick_in_team;
        }
    }
}
