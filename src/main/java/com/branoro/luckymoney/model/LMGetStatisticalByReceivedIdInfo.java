package com.branoro.luckymoney.model;

/**
 * A user's totals for a year: how many packets and how much money, and how often the user had the
 * biggest share.
 */
public class LMGetStatisticalByReceivedIdInfo extends LMBase {
    /**
     * Also the reply type of the sent-side call (sendedStatistical), so there these totals cover
     * packets sent.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int quantity;
        private double totalAmount;
        private int bestLuckQuantity;

        public int getQuantity() {
            return quantity;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public int getBestLuckQuantity() {
            return bestLuckQuantity;
        }
    }
}
