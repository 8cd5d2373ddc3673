/*
 * Builds the team-service request that sets a group's task-management id, carrying the group id,
 * the acting member, taskmng_id and fApp. The constructor fixes update_team_taskmng, team and a
 * new sequence number, and build attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class UpdateTeamTaskmngReq extends BaseInfo<UpdateTeamTaskmngReq.UpdateTeamTaskmng> {
    public static final String CID = "update_team_taskmng";
    public static final String SID = "team";

    public UpdateTeamTaskmngReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }


    /**
     * The factory is named in lowercase build, as in UpdateTeamReq, while RemoveTeamMemberReq and
     * TransferManagerReq use Build.
     */
    public static UpdateTeamTaskmngReq build(UpdateTeamTaskmng data) {
        UpdateTeamTaskmngReq req = new UpdateTeamTaskmngReq();
        req.setData(data);
        return req;
    }

    public static class UpdateTeamTaskmng {
        private String id;
        private String from;
        private String taskmng_id;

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

        public String getTaskmng_id() {
            return taskmng_id;
        }

        public void setTaskmng_id(String taskmng_id) {
            this.taskmng_id = taskmng_id;
        }

        /**
         * Declared after the accessors, but part of the payload like id, from and taskmng_id.
         */
        private String fApp;

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}
