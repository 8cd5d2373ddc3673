package com.branoro.luckymoney.rest.request;

/**
 * A request made by the user jid; LMBean.createTreeMap turns requests into the form sent.
 */
public class JidRequest {
    /**
     * Every subclass inherits this field, so each request sends the jid along with its own fields.
     */
    private String jid;

    public void setJid(String jid) {
        this.jid = jid;
    }
}
