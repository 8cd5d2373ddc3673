/*
 * Builds the team-service request that edits a group's settings. It pairs a TeamInfo, which
 * carries the id and the changed values, with the acting member and fApp. The constructor sets
 * update_team, team and a fresh sequence number, and build attaches the data.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.TeamInfo;

/**
 *    * {
 *     "team": { // 包含id属性和想要修改的属性
 *         "id":"213123",
 *         "name":"开发组（3）",
 *         "addflag":true，
 *         "discuss":true
 *     },
 *         "from": "..."
 * }
 */
public class UpdateTeamReq extends BaseInfo<UpdateTeamReq.UpdateTeamInfo> {
    public static final String CID = "update_team";
    public static final String SID = "team";

    public UpdateTeamReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }



    public static UpdateTeamReq build(UpdateTeamInfo data) {
        UpdateTeamReq req = new UpdateTeamReq();
        req.setData(data);
        return req;
    }

    public static class UpdateTeamInfo {
        private String from;
        /**
         * The field is named team, matching the key in the class comment, while its accessors use
         * the name TeamInfo.
         */
        private TeamInfo team;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public TeamInfo getTeamInfo() {
            return team;
        }

        public void setTeamInfo(TeamInfo team) {
            this.team = team;
        }

        private String fApp;

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}
