/*
 * Long-running service that keeps the SDK connection alive. onCreate goes foreground on API 26 and
 * later, saves the Wi-Fi sleep policy and sets it to never sleep, registers connectivity and
 * screen receivers, sets a roughly daily wake-up alarm that starts this service, and starts a
 * daemon thread calling reconnect every two seconds. onDestroy undoes each step. Start commands
 * are sorted by action only to pick the restart mode returned to the system.
 */
package com.branoro.im.sdk.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.BasicThreadFactory;
import com.branoro.im.sdk.receiver.ConnectReceiver;
import com.branoro.im.sdk.receiver.ScreenReceiver;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PushService extends Service {

    /**
     * Action strings below are matched in onStartCommand; ScreenReceiver sends the two screen
     * actions.
     */
    public final static String ACTION_CONNECT = "action_connect";

    public final static String ACTION_SEND_MSG = "action_send_msg";

    public final static String ACTION_RELEASE_SOCKET = "action_release_socket";

    public static final String ACTION_RECEIVER_SCREEN_ON = "action_receiver_screen_on";

    public static final String ACTION_RECEIVER_SCREEN_OFF = "action_receiver_screen_off";

    public static final String ACTION_RECEIVER_NETWORK_CONNECTED = "action_receiver_network_connected";

    public static final String ACTION_RECEIVER_NETWORK_DISCONNECTED = "action_receiver_network_disconnected";

    public static final String ACTION_SYNC_ACCOUNT = "action_sync_account";

    /**
     * Alarm action, equal to the class's full name; buildPendingIntent puts it on the intent the
     * alarm fires.
     */
    public static final String ACTION_RECEIVER_ALARM = "com.branoro.im.sdk.service.PushService";

    public static final String SEND_DATA = "send_data";

    private static final String TAG = "PushService";

    /**
     * 24 hours is 86,400,000 ms, the alarm's repeat interval.
     */
    private static final long PERIOD = TimeUnit.HOURS.toMillis(24); // 定时24小时

    /**
     * Request code of the alarm PendingIntent; createAlarm and cancelAlarm must build the same one
     * for the cancel to match.
     */
    private static final int ALARM_ID = 0x1003;

    /**
     * Preference key holding the Wi-Fi sleep policy seen at creation, read back by
     * restoreWifiDormancy.
     */
    private static final String WIFI_SLEEP_POLICY_DEFAULT = "wifi_sleep_policy_default";


    private ConnectReceiver mConnectReceiver;
    private ScreenReceiver mScreenReceiver;
    /**
     * Null or shut down means checkExecutorService will build a new pool.
     */
    private ScheduledExecutorService mExecutorService;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From API 26 a started service must soon call startForeground, so it shows a
        // low-importance notification on a channel whose id and name are both TAG.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // 26 及以上需调用 startForeground
            NotificationChannel channel = new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, TAG)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .build();
            startForeground(1,notification);
        }


        // The policy is saved first so onDestroy can restore it.
        setWifiDormancy();
        initReceiver();
        createAlarm();
        createExecutorService();
    }

    /**
     * Registered at runtime because screen on/off broadcasts reach only dynamically registered
     * receivers; both stay registered until onDestroy.
     */
    private void initReceiver(){
        mConnectReceiver = new ConnectReceiver();
        IntentFilter connectIntentFilter = new IntentFilter();
        connectIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectReceiver,connectIntentFilter);

        mScreenReceiver = new ScreenReceiver();
        IntentFilter screenIntent = new IntentFilter();
        screenIntent.addAction(Intent.ACTION_SCREEN_ON);
        screenIntent.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver,screenIntent);
    }

    private void unregisterReceivers(){
        // Exceptions are logged, not thrown, so onDestroy goes on with its other cleanup.
        try {
            if(mConnectReceiver != null){
                unregisterReceiver(mConnectReceiver);
            }
            if(mScreenReceiver != null){
                unregisterReceiver(mScreenReceiver);
            }
        }catch (Exception e){
            MLog.e(e.getMessage());
        }
    }

    // 从现在起每24小时触发一次
    private void createAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
        // First trigger is now; the system may shift later triggers, and RTC_WAKEUP wakes the
        // device to start this service with ACTION_RECEIVER_ALARM.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), PERIOD, buildPendingIntent());
    }

    private void cancelAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
        // Cancels any alarm whose PendingIntent matches this intent and request code.
        am.cancel(buildPendingIntent());
    }

    private PendingIntent buildPendingIntent(){
        Intent i = new Intent(getBaseContext(), PushService.class);
        i.setAction(PushService.ACTION_RECEIVER_ALARM);
        // FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent before making a new one.
        return PendingIntent.getService(this, ALARM_ID, i,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Synchronized so two callers cannot each build a pool; one is built only when none exists or
     * the last was shut down.
     */
    private synchronized void checkExecutorService() {
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = new ScheduledThreadPoolExecutor(1,
                    new BasicThreadFactory.Builder()
                            .namingPattern("PushService-schedule-pool-%d")
                            .daemon(true)
                            .build());
            // 每2秒尝试重连一次
            mExecutorService.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    MIMClient.getInstance().reconnect();
                }
            }, 0l, 2, TimeUnit.SECONDS);
        }
    }

    private void createExecutorService(){
        // Shutting down first means each call ends with a fresh pool holding one reconnect task.
        cancelExecutorService();
        checkExecutorService();
    }

    private void cancelExecutorService() {
        try {
            if (mExecutorService != null) {
                // Under the executor's default policy, shutdown stops further runs of the periodic
                // task without interrupting one in progress.
                mExecutorService.shutdown();
                mExecutorService = null;
            }
        }catch (Exception e){
            MLog.e(e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty action returns START_REDELIVER_INTENT, asking the system to
        // redeliver the last intent if the process is killed.
        if(intent != null){
            String action = intent.getAction();
            if(TextUtils.isEmpty(action)){
                return START_REDELIVER_INTENT;
            }
            Log.d(TAG,"PushService#onStartCommand "+action);
            // Each known action does no work here and returns START_NOT_STICKY, so the system does
            // not recreate the service for it after a kill; unknown actions fall through to
            // START_REDELIVER_INTENT.
            switch (action){
                case ACTION_CONNECT:
                    return START_NOT_STICKY;
                case ACTION_SEND_MSG:
                    return START_NOT_STICKY;
                case ACTION_RELEASE_SOCKET:
                    return START_NOT_STICKY;
                case ACTION_RECEIVER_SCREEN_ON:
                    return START_NOT_STICKY;
                case ACTION_RECEIVER_SCREEN_OFF:
                    return START_NOT_STICKY;
                case ACTION_RECEIVER_NETWORK_CONNECTED:
                    return START_NOT_STICKY;
                case ACTION_RECEIVER_NETWORK_DISCONNECTED:
                    return START_NOT_STICKY;
                case ACTION_RECEIVER_ALARM:
                    return START_NOT_STICKY;
                case ACTION_SYNC_ACCOUNT:
                    return START_NOT_STICKY;
                default:
                    break;
            }
        }

        return START_REDELIVER_INTENT;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup mirrors onCreate: receivers off, Wi-Fi policy restored, alarm cancelled,
        // reconnect pool shut down.
        unregisterReceivers();
        restoreWifiDormancy();
        cancelAlarm();
        cancelExecutorService();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
    }

    /** 设置Wi-Fi休眠策略 */
    private void setWifiDormancy(){
        // Both branches run the same steps: read the current policy, with
        // WIFI_SLEEP_POLICY_DEFAULT if unset, save it under the preference key, then set it to
        // never sleep unless it already is. Each call overwrites the saved value with the policy
        // of that moment.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            int value = Settings.System.getInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
            SharedPreferences mShare = getSharedPreferences(getPackageName(),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mShare.edit();
            ed.putInt(WIFI_SLEEP_POLICY_DEFAULT, value);
            ed.apply();
            if (Settings.System.WIFI_SLEEP_POLICY_NEVER!=value) {
                Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
            }
        }else{
            int value = Settings.System.getInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
            SharedPreferences mShare = getSharedPreferences(getPackageName(),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mShare.edit();
            ed.putInt(WIFI_SLEEP_POLICY_DEFAULT, value);
            ed.apply();
            if (Settings.System.WIFI_SLEEP_POLICY_NEVER!=value) {
                Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
            }
        }
    }

    /**
     * 还原Wi-Fi的休眠策略
     *
     */
    public void restoreWifiDormancy(){
        // Writes back the saved policy, or WIFI_SLEEP_POLICY_DEFAULT when none was saved, even if
        // unchanged; both version branches do the same.
        SharedPreferences mShare = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            int defValue = mShare.getInt(WIFI_SLEEP_POLICY_DEFAULT, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);

            Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, defValue);
        }else{
            int defValue = mShare.getInt(WIFI_SLEEP_POLICY_DEFAULT, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);

            Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, defValue);
        }
    }
}
