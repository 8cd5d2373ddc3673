/*
 * Carries a share-file entry for a team. Instances are created only through Builder.build, which
 * passes the builder's four values to the private constructor. Unlike the sibling requests, this
 * class has no CID, SID or SqManager value, and it has no getters or setters.
 */
package com.branoro.im.sdk.model.request;

import com.google.gson.annotations.SerializedName;
import com.branoro.im.sdk.model.ShareFileInfo;

public class AddTeamShareFileReq {
    /**
     * 群组id
     */
    private String id;
    private String from;
    private String fApp;

    /**
     * Gson writes and reads this field under the JSON key "team_sharefile" rather than
     * teamShareFile. The other three fields keep their own names.
     */
    @SerializedName(value = "team_sharefile")
    private ShareFileInfo teamShareFile;

    private AddTeamShareFileReq(Builder builder) {
        id = builder.id;
        from = builder.from;
        fApp = builder.fApp;
        teamShareFile = builder.teamShareFile;
    }

    public static final class Builder {
        private String id;
        private String from;
        private String fApp;
        private ShareFileInfo teamShareFile;

        public Builder() {
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder from(String val) {
            from = val;
            return this;
        }

        public Builder fApp(String val) {
            fApp = val;
            return this;
        }

        public Builder teamShareFile(ShareFileInfo val) {
            teamShareFile = val;
            return this;
        }

        /**
         * Each call creates a new request from the builder's current values, so one builder can
         * produce several requests. Any field that was never set stays null.
         */
        public AddTeamShareFileReq build() {
            return new AddTeamShareFileReq(this);
        }
    }
}
