package com.branoro;

import android.content.Context;

import com.branoro.common.sdk.IReport;

/**
 * What the organization (contacts) module asks of the application: where its server is, who is
 * logged in and with which token, and which parts of the directory the user may see.
 */
public interface IOrgContext extends IReport {
    Context getApplicationContext();

    String getOrgServerUrl();

    String getBaseAppKey();

    String getAccessToken();

    /**
     * The logged-in user's id; it goes with the token from getAccessToken.
     */
    String getUid();

    boolean isDebug();

    /**
     * The user's contact access rules, as the JSON array the IM login hands out.
     */
    String getContactAccessList();
}
