/*
 * Builds the team-service request for transfer_managers. It carries the group id, the acting
 * member, the target member, a leave flag and fApp. The constructor sets the command, the service
 * and a new sequence number, and Build attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class TransferManagerReq extends BaseInfo<TransferManagerReq.TransferManager> {
    public static final String CID = "transfer_managers";
    public static final String SID = "team";

    public TransferManagerReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * Static factory that creates the request, with its own sequence number, and sets its data to
     * the given payload.
     */
    public static TransferManagerReq Build(TransferManager data) {
        TransferManagerReq teamReq = new TransferManagerReq();
        teamReq.setData(data);
        return teamReq;
    }

     public static class TransferManager {
        private String id;
        private String from;
        private String to;
        /**
         * Primitive boolean, so it defaults to false and cannot be null, unlike the String fields,
         * which stay null until set.
         */
        private boolean leave;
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

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public boolean isLeave() {
            return leave;
        }

        public void setLeave(boolean leave) {
            this.leave = leave;
        }

         public String getfApp() {
             return fApp;
         }

         public void setfApp(String fApp) {
             this.fApp = fApp;
         }
     }
}
