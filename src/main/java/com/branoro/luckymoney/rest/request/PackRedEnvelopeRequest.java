package com.branoro.luckymoney.rest.request;

/**
 * Packs a new packet: quantity shares of total_amount yuan, type its LMType number, received_id
 * the chat it goes to, received_ids the uids of a direct packet, accessToken the sender's.
 */
public class PackRedEnvelopeRequest extends JidRequest {
    /**
     * received_id is the chat and received_ids the uids of a direct packet; both are kept as
     * given, with nothing here checking that they agree.
     */
    private String received_id;
    private String received_ids;
    private String message;
    private String quantity;
    private String total_amount;
    /**
     * Holds an LMType number as text, e.g. "3" for a direct packet.
     */
    private String type;
    private String unit_amount;
    private String src;
    private String accessToken;

    public void setReceived_id(String received_id) {
        this.received_id = received_id;
    }

    public void setReceived_ids(String received_ids) {
        this.received_ids = received_ids;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit_amount(String unit_amount) {
        this.unit_amount = unit_amount;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
