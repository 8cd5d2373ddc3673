package com.branoro.luckymoney.model;

import java.util.List;

/**
 * One page of the packets a user sent in a year.
 */
public class LMGetRedEnvelopeByJidInfo extends LMBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * list holds this page only; when hasNextPage is true, ask for the next page.
         */
        private boolean hasNextPage;
        private List<LMData> list;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<LMData> getList() {
            return list;
        }
    }
}
