/*
 * A plain holder of sender details with no checks; all fields start null.
 */
package com.drarezo.mail;

/** Who a message is sent as. */
public class Identity {
    private String description;
    private String name;
    private String email;
    /**
     * Account.getIdentity sets only description, name and email, so signature and replyTo are null
     * on those copies unless a caller sets them.
     */
    private String signature;
    private String replyTo;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }
}
