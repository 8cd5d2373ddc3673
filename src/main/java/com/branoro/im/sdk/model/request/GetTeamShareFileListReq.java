/*
 * Request made only through its Builder. The private constructor copies each builder field once,
 * so later builder calls do not change a request that was already built.
 */
package com.branoro.im.sdk.model.request;

/**
 * 分页获取群共享文件
 */
public class GetTeamShareFileListReq {
    private String id;
    private String fApp;
    private String from;
    private int pageno;
    private int pagesize;

    private GetTeamShareFileListReq(Builder builder) {
        id = builder.id;
        fApp = builder.fApp;
        from = builder.from;
        // The builder's camelCase pageNo and pageSize land in the lowercase fields pageno and
        // pagesize, and those lowercase names are what a field-name serializer emits.
        pageno = builder.pageNo;
        pagesize = builder.pageSize;
    }

    public static final class Builder {
        private String id;
        private String fApp;
        private String from;
        private int pageNo;
        private int pageSize;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder fApp(String fApp) {
            this.fApp = fApp;
            return this;
        }

        public Builder from(String from) {
            this.from = from;
            return this;
        }

        public Builder pageNo(int pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /**
         * Can be called more than once, and each call gives a new request. Unset builder fields
         * give null strings and a page number and size of 0.
         */
        public GetTeamShareFileListReq build() {
            return new GetTeamShareFileListReq(this);
        }
    }
}
