/*
 * Builds the "get_team" request. The constructor fixes CID, SID and one SqManager value, and build
 * attaches a GetTeamInfo payload of from, id and fApp strings.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class GetTeamInfoReq extends BaseInfo<GetTeamInfoReq.GetTeamInfo> {
    public static final String CID = "get_team";
    public static final String SID = "team";

    public GetTeamInfoReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * Each call constructs a new envelope. Reusing one GetTeamInfo for two calls gives two
     * requests that hold the same payload object, each stamped by its own generateSq call.
     */
    public static GetTeamInfoReq build(GetTeamInfo data){
        GetTeamInfoReq getTeamInfo = new GetTeamInfoReq();
        getTeamInfo.setData(data);
        return getTeamInfo;
    }

    public static class GetTeamInfo{
        private String from;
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
