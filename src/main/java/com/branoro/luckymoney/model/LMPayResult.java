package com.branoro.luckymoney.model;

/**
 * Where to pay for a packet: the wallet page and the form to post to it.
 */
public class LMPayResult extends LMBase {
    private PayResult data;

    public PayResult getData() {
        return data;
    }

    public static class PayResult {
        private String url;
        /**
         * param is the whole form, as one string, to post to url.
         */
        private String param;

        public String getUrl() {
            return url;
        }

        public String getParam() {
            return param;
        }
    }
}
