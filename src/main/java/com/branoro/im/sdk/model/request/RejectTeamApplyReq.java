/*
 * Builds the "reject_team_apply" request. The constructor stamps CID, SID and one SqManager value.
 * build attaches a RejectTeamApply payload of from, id, to, ps, fApp and toApp strings, which is
 * the same set as PassTeamApply without nick_in_team.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class RejectTeamApplyReq extends BaseInfo<RejectTeamApplyReq.RejectTeamApply>  {

    public static final String CID = "reject_team_apply";
    public static final String SID = "team";

    public RejectTeamApplyReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * The local variable is named passTeamApply, but it holds a RejectTeamApplyReq. The returned
     * envelope therefore carries the "reject_team_apply" CID.
     */
    public static RejectTeamApplyReq build(RejectTeamApply data){
        RejectTeamApplyReq passTeamApply = new RejectTeamApplyReq();
        passTeamApply.setData(data);
        return passTeamApply;
    }

    public static class RejectTeamApply{

        private String from;
        private String id;

        /**
         * to and toApp, like from and fApp, are set on their own and stay null if never set.
         */
        private String to;
        private String ps;
        private String fApp;
        private String toApp;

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
    }
}
