/*
 * Turns each connectivity broadcast into a start command for PushService. The command's action
 * says whether the active network is connected, and the new state is logged afterwards.
 */
package com.branoro.im.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.service.PushService;

/**
 *  监听网络连接变化, 并通知 PushService.
 * */
public class ConnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager, or no active network, counts as disconnected.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            Intent service = new Intent(context, PushService.class);
            service.setAction(connected ? PushService.ACTION_RECEIVER_NETWORK_CONNECTED : PushService.ACTION_RECEIVER_NETWORK_DISCONNECTED);
            // The service is started on every broadcast, so it can receive the same action several
            // times in a row if the state has not changed between broadcasts.
            context.startService(service);

            MLog.d("PushService#Network " + (connected ? "connected" : "disconnected"));
        }
    }
}
