/*
 * Builds the "leave_team" request for the "team" SID. The constructor stamps CID, SID and one
 * SqManager value, and build attaches a LeaveTeam payload of from, id and fApp strings.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class LeaveTeamReq extends BaseInfo<LeaveTeamReq.LeaveTeam> {
    public static final String CID = "leave_team";
    public static final String SID = "team";

    public LeaveTeamReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        // MIMClient.getManager(SqManager.class) has to yield a manager at this point. Otherwise
        // construction fails with a NullPointerException before build can set any data.
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static LeaveTeamReq build(LeaveTeam data){
        LeaveTeamReq leaveTeam = new LeaveTeamReq();
        leaveTeam.setData(data);
        return leaveTeam;
    }

    public static class LeaveTeam{

        private String from;
        /**
         * 群id
         */
        private String id;
        private String fApp;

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
    }
}
