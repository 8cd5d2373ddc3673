/*
 * Checked failure of mail operations, carrying a flag for whether retrying can help.
 */
package com.melletix.k9.mail;

public class MessagingException extends Exception {
    /**
     * Stays false unless the three-argument constructor or setPermanentFailure sets it.
     */
    private boolean permanentFailure;

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public MessagingException(String message, boolean permanentFailure, Throwable throwable) {
        super(message, throwable);
        this.permanentFailure = permanentFailure;
    }

    public boolean isPermanentFailure() {
        return permanentFailure;
    }

    /**
     * Can still be changed after construction, for example by code that learns the failure is
     * permanent before rethrowing.
     */
    public void setPermanentFailure(boolean permanentFailure) {
        this.permanentFailure = permanentFailure;
    }
}
