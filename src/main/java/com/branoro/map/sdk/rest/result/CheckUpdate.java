/*
 * Serializable result of the update-check endpoints: a flag for whether the installed version is
 * the latest, plus the latest VersionInfo.
 */
package com.branoro.map.sdk.rest.result;

import com.branoro.map.sdk.model.VersionInfo;

import java.io.Serializable;

public class CheckUpdate implements Serializable{

    private boolean isLatest;
    private VersionInfo latestVersion;

    public boolean isIsLatest() {
        return isLatest;
    }

    public void setIsLatest(boolean isLatest) {
        this.isLatest = isLatest;
    }

    public VersionInfo getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(VersionInfo latestVersion) {
        this.latestVersion = latestVersion;
    }
}
