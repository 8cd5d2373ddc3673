/*
 * Broadcast receiver that forwards screen-on and screen-off events to PushService by starting it
 * with the matching action; other actions are ignored.
 */
package com.branoro.im.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.service.PushService;

/**
 *  监听屏幕亮灭, 并通知 PushService.
 * */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Action is taken as non-null; PushService registers this receiver only for the two screen
        // actions.
        if(action.equals(Intent.ACTION_SCREEN_ON)){
            Intent service = new Intent(context, PushService.class);
            service.setAction(PushService.ACTION_RECEIVER_SCREEN_ON);
            // The action reaches PushService.onStartCommand, with the service created first if it
            // is not running.
            context.startService(service);

            MLog.d("PushService#Screen ON");
        }else if (action.equals(Intent.ACTION_SCREEN_OFF)){
            MLog.d("PushService#Screen OFF");
            Intent service = new Intent(context, PushService.class);
            service.setAction(PushService.ACTION_RECEIVER_SCREEN_OFF);
            context.startService(service);
        }
    }
}
