/*
 * Builds the team-service request that changes a group's head, carrying the group id, the acting
 * member, the head info and fApp. The constructor fixes update_team_head, team and a new sequence
 * number, and Build attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

/**
 *{
 *     "id": "123", // 群id
 *     "headinfo":"",//群头像人员id 如果1个人就传第一个人的id,传多个id用,隔开
 * }
 */
public class UpdateTeamHeadReq extends BaseInfo<UpdateTeamHeadReq.UpdateTeamHead> {
    public static final String CID = "update_team_head";
    public static final String SID = "team";

    public UpdateTeamHeadReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }


    public static UpdateTeamHeadReq Build(UpdateTeamHead data) {
        UpdateTeamHeadReq teamReq = new UpdateTeamHeadReq();
        teamReq.setData(data);
        return teamReq;
    }

     public static class UpdateTeamHead {
        private String id;
        private String from;
        private String headinfo;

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

         public String getHeadinfo() {
             return headinfo;
         }

         /**
          * Takes the ids already joined into one string, and nothing here joins or checks them.
          */
         public void setHeadinfo(String headinfo) {
             this.headinfo = headinfo;
         }
        /**
         * Declared after the accessors, but still an instance field of the payload like the other
         * three.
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
