package com.drarezo.mail.activity.setup;

/** Which server of an account a settings check talks to. */
public class AccountSetupCheckSettings {
    /**
     * Picks the incoming or the outgoing server, for example when clearing certificate error
     * notifications.
     */
    public enum CheckDirection {
        INCOMING, OUTGOING
    }
}
