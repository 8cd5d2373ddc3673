/*
 * Request body holding a single uids string, set and read as-is.
 */
package com.branoro.rest.request;

public class EmpsRequest {

    private String uids;

    public String getUids() {
        return uids;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }
}
