/*
 * Serializable result carrying two strings, agree and privacyVersion, with plain getters and
 * setters; being Serializable it can be put into an Intent or Bundle extra.
 */
package com.branoro.rest.result;

import java.io.Serializable;

public class AgreeResult implements Serializable{
    private String agree;
    private String privacyVersion;


    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }
}
