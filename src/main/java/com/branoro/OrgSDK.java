package com.branoro;

import com.branoro.connect.BuildConfig;

/**
 * The organization module's settings that come from the build.
 */
public class OrgSDK {

    /**
     * The version of the organization data this build reads; 1 downloads the whole directory at
     * the first login.
     */
    public static int getOrgVersion() {
        // Fixed at build time, so changing it needs a new build.
        return BuildConfig.MC_ORG_VERSION;
    }
}
