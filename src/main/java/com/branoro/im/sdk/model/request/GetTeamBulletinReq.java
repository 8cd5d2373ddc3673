/*
 * Builds the request envelope for one page of a group's bulletins. The constructor fixes sid and
 * cid and draws a new sequence number. build wraps a GetTeamBulletin payload as the envelope's
 * data.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

/**
 * 分页获取群公告。
 */
public class GetTeamBulletinReq extends BaseInfo<GetTeamBulletinReq.GetTeamBulletin> {
    public static final String CID = "get_team_bulletin_list";
    public static final String SID = "team";

    public GetTeamBulletinReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        // Needs MIMClient's SqManager to be available when the request is built. Each constructed
        // request, and so each build call, takes a fresh sq.
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static GetTeamBulletinReq build(GetTeamBulletin data) {
        GetTeamBulletinReq getTeamBulletinReq = new GetTeamBulletinReq();
        getTeamBulletinReq.setData(data);
        return getTeamBulletinReq;
    }

    /**
     * Payload naming the group, the sender, the app, and the page number and size. pageno and
     * pagesize stay 0 when their setters are not called.
     */
    public static class GetTeamBulletin {
        private String id;
        private String from;
        private int pageno;
        private int pagesize;
        private String fApp;

        public void setId(String id) {
            this.id = id;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setPageno(int pageno) {
            this.pageno = pageno;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}
