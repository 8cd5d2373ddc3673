package com.branoro.luckymoney.model;

/**
 * One share of a packet: who (jid) got how much and when, the thank-you message they left, and
 * whether it was the biggest share of a lucky packet.
 */
public class RedEnvelopeDtlsList {
    private String jid;
    /**
     * In yuan, like the amounts in LMData.
     */
    private double amount;
    private String openTime;
    private String message;
    private boolean bestLuck;

    public String getJid() {
        return jid;
    }

    public double getAmount() {
        return amount;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The only setter, so the thank-you message is the one field that can change after the reply
     * is read.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isBestLuck() {
        return bestLuck;
    }
}
