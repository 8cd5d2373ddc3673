package com.branoro.luckymoney.rest.request;

/**
 * Sends a packet again, to chat received_id (and to the uids received_ids of a direct packet).
 */
public class SendRedEnvelopeRequest {
    /**
     * This request has no jid field; only rid and the recipients are set on it.
     */
    private String rid;
    private String received_id;
    private String received_ids;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setReceived_id(String received_id) {
        this.received_id = received_id;
    }

    public void setReceived_ids(String received_ids) {
        this.received_ids = received_ids;
    }
}
