package com.branoro.luckymoney.model;

/**
 * A packet as the server describes it after packing it or when asked for its details.
 */
public class LMRedEnvelopeInfo extends LMBase {
    /**
     * The send and split replies subclass this and share this one data field.
     */
    private LMData data;

    public LMData getData() {
        return data;
    }
}
