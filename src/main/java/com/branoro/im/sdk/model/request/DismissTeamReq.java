/*
 * Builds the "dismiss_team" request for the "team" SID. The constructor stamps CID, SID and one
 * SqManager value. build then attaches a DismissTeam payload that holds only from, id and fApp.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class DismissTeamReq extends BaseInfo<DismissTeamReq.DismissTeam> {
    public static final String CID = "dismiss_team";
    public static final String SID = "team";

    public DismissTeamReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * build expects an already filled DismissTeam. Any field the caller never set stays null in
     * the payload.
     */
    public static DismissTeamReq build(DismissTeam data){
        DismissTeamReq dismissTeam = new DismissTeamReq();
        dismissTeam.setData(data);
        return dismissTeam;
    }

    public static class DismissTeam{

        private String from;
        private String id;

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

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}
