/*
 * Registers with Xiaomi push and binds a user account once registration is reported. init stores
 * the context and app credentials, calls registerPush and sends the SDK's log output to Android's
 * log, tagged with the package name. bindAccount only records the account and callback. The actual
 * setUserAccount call happens in onEvent when a successful MiRegisterEvent arrives, so bindAccount
 * has to run before that event for the account to be bound.
 */
package com.branoro.push.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.push.events.MiRegisterEvent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiBean {

    private String APP_ID;
    private String APP_KEY;

    private String account;

    private Context context;
    private RegisterCallback registerCallback;
    /**
     * Created lazily on the first getInstance call, which also registers it with EventBus.
     */
    private static MiBean instance;

    private MiBean() {
        // 注册Eventbus
        EventBus.getDefault().register(this);
    }

    public static MiBean getInstance() {
        if (instance == null)
            instance = new MiBean();
        return instance;
    }

    // 注册小米推送服务
    private void initPush(final Context context, String APP_ID, String APP_KEY) {
        this.context = context;
        this.APP_ID = APP_ID;
        this.APP_KEY = APP_KEY;

        MiPushClient.registerPush(context, this.APP_ID, this.APP_KEY);

        Logger.setLogger(context, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(context.getPackageName(), content, t);
            }

            @Override
            public void log(String content) {
                Log.d(context.getPackageName(), content);
            }
        });
    }

    public void bindAccount(String account, RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
        this.account = account;

    }

    public void unbindAccount(String account) {
        // Does nothing before initPush has stored a context or when the account is empty;
        // otherwise it unsets the account first and then unregisters the push service.
        if (context != null && !TextUtils.isEmpty(account)) {
            MiPushClient.unsetUserAccount(context, account, null);
            MiPushClient.unregisterPush(context);
        }
    }

    public static void init(Context context, String APP_ID, String APP_KEY) {
        MiBean.getInstance().initPush(context, APP_ID, APP_KEY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MiRegisterEvent event) {
        // A failed registration or a missing callback leaves the account unbound and the callback
        // uncalled.
        if (event.isSuccess() && registerCallback != null) {
            // 调用小米推送绑定账号接口
            MiPushClient.setUserAccount(context, account, null);
            registerCallback.onResult();
        }
    }

    public interface RegisterCallback {
        void onResult();
    }
}
