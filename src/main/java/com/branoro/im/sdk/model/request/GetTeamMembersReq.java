/*
 * Builds the "get_team_members" request. The constructor sets CID, SID and one SqManager value,
 * and Build attaches a GetTeamMember payload of from, id, timeTag and fApp.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class GetTeamMembersReq extends BaseInfo<GetTeamMembersReq.GetTeamMember> {

    public static final String CID = "get_team_members";
    public static final String SID = "team";

    public GetTeamMembersReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * Build does only one step after the constructor: it calls setData with the given payload and
     * returns the envelope.
     */
    public static GetTeamMembersReq Build(GetTeamMember data){
        GetTeamMembersReq getTeamMembers = new GetTeamMembersReq();
        getTeamMembers.setData(data);
        return getTeamMembers;
    }

    public static class GetTeamMember{

        private String from;
        private String id;
        /**
         * 拉取群成员时间戳
         */
        private String timeTag;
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

        public String getTimeTag() {
            return timeTag;
        }

        public void setTimeTag(String timeTag) {
            this.timeTag = timeTag;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}
