package com.branoro.luckymoney.rest.request;

/**
 * Claims a share of a packet sent by send record sendRecordId.
 */
public class RobRedEnvelopeRequest extends JidRequest {
    private String rid;
    /**
     * A packet can be sent more than once, so the send record says which sending is claimed.
     */
    private String sendRecordId;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSendRecordId(String sendRecordId) {
        this.sendRecordId = sendRecordId;
    }
}
