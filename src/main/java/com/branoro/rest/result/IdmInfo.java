package com.branoro.rest.result;

/**
 * The IDM single sign-on answer (idm/getIDMSingleSignOnInfo): the ticket (siamtgt) and the IDM
 * account's status (3: password expired); timeStamp is when the app received it.
 */
public class IdmInfo {

    private boolean success;
    private int statusCode;
    private String siamtgt;
    /**
     * The only field with a setter, which the app uses to stamp when the answer was received.
     */
    private long timeStamp;

    public boolean isSuccess() {
        return success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getSiamtgt() {
        return siamtgt;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
