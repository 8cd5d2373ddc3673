/*
 * Runs in the background to show organization-sync progress as a status-bar notification and to
 * host an account authenticator. onCreate builds the authenticator, registers two broadcast
 * receivers and subscribes to EventBus, and onDestroy undoes the subscription and the receivers. A
 * start intent whose own flags carry FLAG_SYNC_ORG or FLAG_FORCE_SYNC_ORG starts an
 * OrganizationBean sync. Each SyncOrganizationEvent then shows or updates one progress
 * notification under this instance's id, and HideSyncLoadingEvent resets OrganizationBean and
 * cancels that notification. Binding returns the authenticator's binder.
 */
package com.branoro.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.branoro.R;
import com.branoro.bean.NotificationBean;
import com.branoro.bean.OrganizationBean;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.receiver.ScreenLockReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 后台服务
 */

public class ConnectService extends Service {
    private static final String TAG = ConnectService.class.getName();
    //flags
    public static final int FLAG_DEFAULT = 1;//同步类型:默认
    /**
     * These bits are tested against the start intent's flags in onStartCommand: FLAG_SYNC_ORG is 4
     * and FLAG_FORCE_SYNC_ORG is 8, so both can be set at once.
     */
    public static final int FLAG_SYNC_ORG = 1 << 2;// 同步类型:同步组织架构
    public static final int FLAG_FORCE_SYNC_ORG = 1 << 3;// 同步类型:强制同步组织架构
    public static final String NOTIFICATION_ID = "notification_id";
    /**
     * Chosen once per instance in the constructor. Every show and cancel reuses it, so updates
     * replace one notification instead of stacking new ones.
     */
    private int notificationId;//进度条通知ID
    private AccountAuthenticator authenticator;
    private ScreenLockReceiver screenLockReceiver;
    private NotificationBean.NotificationDelReceiver notificationDelReceiver;

    //创建进度条Notification
    private void showProgressNotification(String mTickerText) {
        // With auto-cancel off, tapping the notification does not remove it; only
        // cancelNotification, using the same id, does.
        Notification mNotification = new  NotificationCompat.Builder(this).setSmallIcon(com.branoro.connect.R.drawable.ic_statusbar)
                .setContentTitle(getString(R.string.mc_org_is_update))
                .setContentText(mTickerText)
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setTicker(mTickerText)
                .build();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notifying with an id that is already showing updates that entry in place, so each
        // SyncOrganizationEvent only changes the text.
        mNotificationManager.notify(notificationId, mNotification);
    }

    //取消进度条Notification
    private void cancelNotification() {
        if (notificationId != -1) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notificationId);
        }
    }

    public ConnectService() {
        // Math.random() is in [0,1), so the cast truncates to 0..9999; for example 0.73215 * 10000
        // = 7321.5, which becomes 7321.
        notificationId = (int) (Math.random() * 10000);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread whichever thread posted the event, so the
     * notification is built there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncOrganizationEvent event) {
        showProgressNotification(event.getDescription());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideSyncLoadingEvent event) {
        // Calls reset() on the OrganizationBean singleton before removing the progress
        // notification.
        OrganizationBean.getInstance().reset();
        cancelNotification();
    }

    @SuppressWarnings("all")
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() executed");
        // onCreate runs before any onBind, and onBind returns this object's binder without a null
        // check, so it must be built here.
        authenticator = new AccountAuthenticator(this);
        initReceiver();
        // Subscribes the two onEvent handlers to sync events. onDestroy unregisters so the bus
        // stops delivering to this instance.
        EventBus.getDefault().register(this);
    }

    private void initReceiver() {
        screenLockReceiver = new ScreenLockReceiver();
        IntentFilter filter = new IntentFilter();
        // SCREEN_OFF is only delivered to receivers registered at run time like this one, not to
        // receivers declared in the manifest.
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(screenLockReceiver, filter);

        notificationDelReceiver = new NotificationBean.NotificationDelReceiver();
        IntentFilter notificationDelfilter = new IntentFilter();
        // The second receiver matches the bare action string "delete".
        notificationDelfilter.addAction("delete");
        registerReceiver(notificationDelReceiver, notificationDelfilter);
    }

    private void destroyReceivers() {
        // The null checks skip any receiver that was never created.
        if (screenLockReceiver != null) {
            unregisterReceiver(screenLockReceiver);
        }
        if (notificationDelReceiver != null) {
            unregisterReceiver(notificationDelReceiver);
        }
    }

    @SuppressWarnings("all")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service after its process was killed, so
        // no sync is started in that case.
        if (intent != null) {
            //判断是否需要同步组织架构
            flags = intent.getFlags();
            // The tests run in order, so when both bits are set the non-forced branch wins: flags
            // 12 gives 12 & 4 = 4, so syncOrganization(false) runs and the force branch is
            // skipped.
            if ((flags & FLAG_SYNC_ORG) != 0) {
                OrganizationBean.getInstance().syncOrganization(false);
            } else if ((flags & FLAG_FORCE_SYNC_ORG) != 0) {
                OrganizationBean.getInstance().syncOrganization(true);
            }
            Log.d(TAG, "onStartCommand() executed flags:" + flags);
        }
        // Keeps the default Service restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no event handler runs while the service is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        Log.d(TAG, "onDestroy() executed");
        destroyReceivers();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind request gets the authenticator binder, whatever its intent.
        return authenticator.getIBinder();
    }

    /**
     * Service对应的身份认证器
     */
    static class AccountAuthenticator extends AbstractAccountAuthenticator {
        private Context mContext;

        public AccountAuthenticator(Context context) {
            super(context);
            this.mContext = context;
        }

        /**
         * Every account operation below returns null without using the response or mContext.
         */
        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
            return null;
        }
    }

}
