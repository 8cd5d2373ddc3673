/*
 * Builds the signed-in-elsewhere notification on NotificationBean's other channel and can cancel
 * every notification of the app. The notification's delete intent is a broadcast with action
 * "delete"; NotificationDelReceiver answers it by calling cancel, so dismissing the notice clears
 * the rest.
 */
package com.branoro.bean;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.branoro.commonui.CommonApplication;
import com.branoro.connect.R;

/**
 * The app's notifications: the one telling the user their account was signed in elsewhere, and
 * clearing them when the user is back in the app.
 */
public class NotificationBean {
    /**
     * A fixed id, so a new notice replaces one still shown; it also serves as the PendingIntent
     * request code.
     */
    private static final int KICKED_ID = 1;
    private static final NotificationBean INSTANCE = new NotificationBean();

    public static NotificationBean getInstance() {
        return INSTANCE;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void showKickedNotify(String msg) {
        Context context = CommonApplication.getAppContext();
        NotificationChannelBean channels = NotificationChannelBean.getInstance(context);
        // Immutable, so nothing can fill in the intent's extras when it is sent.
        PendingIntent delete = PendingIntent.getBroadcast(context, KICKED_ID, new Intent("delete"), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channels.getOtherChannelId())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg)
                .setAutoCancel(true)
                .setDeleteIntent(delete);
        // Auto-cancel removes it on tap; a swipe fires the delete broadcast instead.
        NotificationManagerCompat.from(context).notify(KICKED_ID, builder.build());
    }

    public void cancel() {
        // Clears every notification of the app, not just the signed-in-elsewhere one.
        NotificationManagerCompat.from(CommonApplication.getAppContext()).cancelAll();
    }

    /**
     * A notification swiped away takes the others of the app with it.
     */
    public static class NotificationDelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on any broadcast it is registered for, whatever the intent holds.
            NotificationBean.getInstance().cancel();
        }
    }
}
