/*
 * Builds the "add_team_bulletin" request for the "team" SID. The constructor stamps every instance
 * with the CID and SID constants and one value from SqManager.generateSq. build then attaches an
 * AddTeamBulletin payload that holds a BulletinInfo plus the from, id and fApp strings.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.BulletinInfo;

public class AddTeamBulletinReq extends BaseInfo<AddTeamBulletinReq.AddTeamBulletin> {

    public static final String CID = "add_team_bulletin";
    public static final String SID = "team";


    public AddTeamBulletinReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        // Each construction makes exactly one generateSq call, so building three requests makes
        // three calls. If MIMClient.getManager returns null here, construction throws a
        // NullPointerException before any data is set.
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static AddTeamBulletinReq build(AddTeamBulletinReq.AddTeamBulletin data){
        AddTeamBulletinReq addTeamBulletin = new AddTeamBulletinReq();
        addTeamBulletin.setData(data);
        return addTeamBulletin;
    }

    public static class AddTeamBulletin{

        private String from;
        private String id;

        /**
         * The bulletin body is a nested BulletinInfo object, while every other field of this
         * payload is a plain string.
         */
        private BulletinInfo team_bulletin;
        private String fApp;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public BulletinInfo getTeam_bulletin() {
            return team_bulletin;
        }

        public void setTeam_bulletin(BulletinInfo team_bulletin) {
            this.team_bulletin = team_bulletin;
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
