package com.branoro.luckymoney.rest.request;

/**
 * Opens the share of a packet the user claimed.
 */
public class SplitRedEnvelopeRequest extends JidRequest {
    /**
     * rid names the packet whose claimed share is opened for the jid.
     */
    private String rid;

    public void setRid(String rid) {
        this.rid = rid;
    }
}
