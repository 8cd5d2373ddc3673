/*
 * Turns system connectivity broadcasts into ConnectionChangeEvent posts on the default EventBus,
 * and reacts to those events by pausing map downloads and asking the user whether to go on.
 * onReceive skips its first broadcast, reads the Wi-Fi, mobile and active network states from
 * ConnectivityManager, and posts a numeric type. The nested Observer is a lazily built singleton
 * that registers with EventBus in its constructor. It does nothing until attach gives it a
 * FragmentActivity, and onDestroy releases it. While one of its dialogs is showing, further events
 * only pause downloads and show nothing new.
 */
package com.branoro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.branoro.events.ConnectionChangeEvent;
import com.branoro.fragment.McDialogFragment;
import com.branoro.im.sdk.R;
import com.branoro.map.sdk.MapSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * An instance field, so each new receiver object skips its own first CONNECTIVITY_ACTION, not
     * just the first one the process sees.
     */
    private boolean first = true;


    /**
     * The last computed state is -1 with no active network, 1 with Wi-Fi connected and 0 with
     * mobile data connected. An active network that is neither keeps the previous value, so the
     * posted event repeats it.
     */
    private int type;

    @Override
    public void onReceive(Context context, Intent intent) {


        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {

            // The first broadcast is delivered on registration and is skipped
            if (first) {
                first = false;
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo dataNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork == null) {
                type = -1;
            } else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                // Wi-Fi is tested before mobile, so with both connected the type is 1.
                type = 1;
            } else if (dataNetworkInfo != null && dataNetworkInfo.isConnected()) {
                type = 0;
            }
            // Posted for every broadcast after the first, even when the type is unchanged, so
            // subscribers can see the same value twice in a row.
            EventBus.getDefault().post(new ConnectionChangeEvent(type));
        }

    }


    public static class Observer {
        static Observer INSTANCE;

        /**
         * Returns the current instance or builds one, and building it registers it with EventBus
         * at once.
         */
        public static Observer getInstance() {
            if (INSTANCE == null) {
                INSTANCE = new Observer();
            }
            return INSTANCE;
        }

        private FragmentActivity context;


        /**
         * Registers itself on creation; onDestroy unregisters it and clears the singleton, so
         * getInstance then builds a fresh registered instance.
         */
        private Observer() {
            EventBus.getDefault().register(this);
        }

        public void onDestroy() {
            context = null;
            EventBus.getDefault().unregister(this);
            // The shared slot is cleared only if it still points at this object, so destroying an
            // older instance does not drop a newer one.
            if (INSTANCE == this) INSTANCE = null;
        }

        public void attach(FragmentActivity context) {
            this.context = context;
        }

        /**
         * Set when a dialog is built and reset only by its dismiss listener, which keeps several
         * quick events from stacking dialogs.
         */
        private boolean isVisible;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ConnectionChangeEvent connectionChangeEvent) {
            // Events that arrive before attach, or after onDestroy has cleared the activity, are
            // dropped.
            if (context == null) return;
            synchronized (this) {
                MapSDK.pauseDownloadTask();
                // A dialog appears only when a download task exists and none is already up;
                // otherwise pausing is the only effect of the event.
                if (MapSDK.hasDownloadTask() && !isVisible) {
                    isVisible = true;
                    MapSDK.pauseDownloadTask();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(android.R.string.dialog_alert_title);
                    builder.setMessage(context.getString(com.branoro.connect.R.string.net_change_tips));
                    builder.setNegativeButton(com.branoro.course.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Cancel drops the download tasks instead of leaving them paused.
                            MapSDK.clearDownloadTask();


                        }
                    });
                    builder.setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // OK resumes the tasks that were paused when the event arrived.
                            MapSDK.resumeDownloadTask();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    McDialogFragment fragment = McDialogFragment.newInstance(dialog, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Dismissal resets the guard, so the next connection change can show a
                            // dialog again.
                            isVisible = false;
                        }
                    });
                    // Back presses and outside taps can't close it, so the user has to pick one of
                    // the two buttons.
                    fragment.setCancelable(false);
                    fragment.show(context.getSupportFragmentManager());
                }
            }

        }
    }
}
