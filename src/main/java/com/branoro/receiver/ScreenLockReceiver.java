package com.branoro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.branoro.commonui.CommonApplication;

/**
 * Marks the app locked when the screen goes off or the user leaves it by the home or recent-apps
 * key, as MainActivity does when back sends it to the background.
 */
public class ScreenLockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // reason comes with the close-system-dialogs broadcast. Screen-off carries none, hence the
        // separate action check.
        String reason = intent.getStringExtra("reason");
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                || TextUtils.equals(reason, "homekey") || TextUtils.equals(reason, "recentapps")) {
            // Only ever sets the lock here. Nothing in this receiver unlocks.
            CommonApplication.getAppContext().setLock(true);
        }
    }
}
