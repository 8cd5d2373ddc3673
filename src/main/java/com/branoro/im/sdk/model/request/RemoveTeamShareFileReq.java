/*
 * Holds the inputs for deleting shared files from a group. They are set through a Builder, whose
 * build call copies the four values into a new request. The request has no setters, so its values
 * stay fixed after build.
 */
package com.branoro.im.sdk.model.request;

import java.util.List;

/**
 * 删除群共享文件
 */
public class RemoveTeamShareFileReq {
    private String id;
    private String from;
    private String fApp;
    private List<Integer> sharefiles;//共享文件id列表


    private RemoveTeamShareFileReq(Builder builder){
        id = builder.id;
        from = builder.from;
        fApp = builder.fApp;
        // The list is stored by reference, not copied, so changes made to it after build show up
        // in this request.
        sharefiles = builder.sharefiles;
    }

    public static final class Builder {
        private String id;
        private String from;
        private String fApp;
        private List<Integer> sharefiles;

        public Builder() {
        }
        public Builder id(String id){
            this.id = id;
            return this;
        }
        public Builder from(String from){
            this.from = from;
            return this;
        }
        public Builder fApp(String fApp){
            this.fApp = fApp;
            return this;
        }

        public Builder sharefiles(List<Integer> sharefiles){
            this.sharefiles = sharefiles;
            return this;
        }

        /**
         * No field is checked, and any value that was never set stays null.
         */
        public RemoveTeamShareFileReq build(){
            return new RemoveTeamShareFileReq(this);
        }
    }
}
