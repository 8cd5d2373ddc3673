package com.branoro.luckymoney.rest.request;

/**
 * Leaves a thank-you message on the user's share of a packet.
 */
public class SaveMessageRequest extends JidRequest {
    private String rid;
    /**
     * The share is found by rid together with the inherited jid.
     */
    private String msg;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
