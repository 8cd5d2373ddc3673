/*
 * Builds the "check_team_sharefile_exist" request. The constructor first fixes CID, SID and one
 * SqManager value, as its siblings do. build then takes the two identifiers directly and wraps
 * them in a Data object, so callers never handle the payload class themselves.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class CheckFileExistReq extends BaseInfo<CheckFileExistReq.Data> {
    public static final String CID = "check_team_sharefile_exist";
    public static final String SID = "team";

    public CheckFileExistReq() {
        super();
        this.setCid(CID);
        this.setSid(SID);
        this.setSq(MIMClient.getManager(SqManager.class).generateSq());
    }


    public static CheckFileExistReq build(String team_id, String task_id) {
        CheckFileExistReq checkFileExistReq = new CheckFileExistReq();
        checkFileExistReq.setData(new Data(team_id, task_id));
        return checkFileExistReq;
    }

    /**
     * Data has only the two-argument constructor, so code that creates one must supply team_id and
     * task_id up front. The setters can still replace either value afterwards.
     */
    public static class Data {


        private String team_id;
        private String task_id;

        public Data(String team_id, String task_id) {
            this.team_id = team_id;
            this.task_id = task_id;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }
    }
}
