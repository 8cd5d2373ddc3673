package com.branoro.luckymoney.model;

import java.util.List;

/**
 * One packet: jid sent it, type is its LMType number, sendee lists the uids of a direct packet
 * (comma separated). Amounts are in yuan; times are "yyyy-MM-dd HH:mm:ss"; duration is how long the
 * packet took to be emptied, in milliseconds. mySplitAmount is the asker's share, unitAmount the
 * share of the receiver in a list of received packets.
 */
public class LMData {
    /**
     * rid is an int here but a String in LMSplitEvent; convert with String.valueOf.
     */
    private int rid;
    private String jid;
    private int type;
    private String message;
    /**
     * Comma-separated uids, e.g. "u1,u2"; split on "," before comparing to a uid.
     */
    private String sendee;
    private int sendRecordId;
    private int quantity;
    private int receivedCount;
    /**
     * Yuan as doubles, so sums can drift, e.g. 0.1 + 0.2 gives 0.30000000000000004; round before
     * showing or comparing.
     */
    private double totalAmount;
    private double splitAmount;
    private double mySplitAmount;
    private double unitAmount;
    private boolean splitOver;
    /**
     * Milliseconds, e.g. 90000 means the packet was emptied after 1.5 minutes.
     */
    private long duration;
    private String createTime;
    private String expiredTime;
    private RedEnvelopeDtls redEnvelopeDtls;

    public int getRid() {
        return rid;
    }

    public String getJid() {
        return jid;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getSendee() {
        return sendee;
    }

    public int getSendRecordId() {
        return sendRecordId;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getSplitAmount() {
        return splitAmount;
    }

    public double getMySplitAmount() {
        return mySplitAmount;
    }

    public double getUnitAmount() {
        return unitAmount;
    }

    public boolean isSplitOver() {
        return splitOver;
    }

    public long getDuration() {
        return duration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public RedEnvelopeDtls getRedEnvelopeDtls() {
        return redEnvelopeDtls;
    }

    /** One page of who got how much. */
    public static class RedEnvelopeDtls {
        private boolean hasNextPage;
        private List<RedEnvelopeDtlsList> list;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<RedEnvelopeDtlsList> getList() {
            return list;
        }
    }
}
