/*
 * Builds the "get_teams" request. The constructor stamps CID, SID and one SqManager value. Build
 * attaches a GetTeam payload with from, type, timetag and app_key, where type starts as "group" on
 * every new payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class GetGroupListReq extends BaseInfo<GetGroupListReq.GetTeam> {
    public static final String CID = "get_teams";
    public static final String SID = "team";

    public GetGroupListReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static GetGroupListReq Build(GetTeam data){
        GetGroupListReq getTeamList = new GetGroupListReq();
        getTeamList.setData(data);
        return getTeamList;
    }

    public static class GetTeam{

        private String from;
        /**
         * Because of this default, a payload built without calling setType still carries "group".
         * Calling setType(null) clears it.
         */
        private String type="group";
        /**
         * timetag is kept as a String, so a numeric value has to be turned into text before it is
         * passed to setTimetag.
         */
        private String timetag;
        /**
         * 应用ID
         */
        private String app_key;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTimetag() {
            return timetag;
        }

        public void setTimetag(String timetag) {
            this.timetag = timetag;
        }

        public String getApp_key() {
            return app_key;
        }

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }
    }
}
