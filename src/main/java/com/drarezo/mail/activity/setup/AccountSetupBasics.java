package com.drarezo.mail.activity.setup;

import android.content.Context;

import com.drarezo.mail.activity.AccountValidateActivity;

/** Setting an account up by hand: the sign-in screen with its form of server settings open. */
public class AccountSetupBasics {
    public static void actionNewAccount(Context context) {
        // No new-task flag is added here, unlike MessageActions.start.
        context.startActivity(AccountValidateActivity.intent(context).putExtra(AccountValidateActivity.EXTRA_RESET_CONFIG, true));
    }
}
