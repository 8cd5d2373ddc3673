/*
 * Static entry point that chooses a push channel from the detected ROM type. builder must be
 * called first to create and keep the PushBuilder; bindAccount and unbindAccount do nothing
 * without it. On MIUI and EMUI the vendor SDK is set up first, and the account is bound on the
 * REST side only once that SDK reports back. Every other ROM binds directly through PushRestBean.
 */
package com.branoro.push.bean;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.push.PushBuilder;

public class PushBean {

    /**
     * Replaced on each builder call, so the most recently built configuration is the one used.
     */
    private static PushBuilder pushBuilder;

    private PushBean() {
    }

    public static PushBuilder builder(Context context, String base_appkey, String master_secret) {
        PushBean.pushBuilder = new PushBuilder(context, base_appkey, master_secret);
        return pushBuilder;
    }

    public static void bindAccount(final String account) {
        // Skips binding while PushRestBean reports success, so repeat calls are ignored until
        // unbindAccount resets that flag.
        if (pushBuilder != null && !PushRestBean.getInstance().isPushSuccess()) {
            switch (pushBuilder.getRomType()) {
                case MIUI:
                    // Without both the Xiaomi id and key, nothing is bound on MIUI.
                    if (!TextUtils.isEmpty(pushBuilder.getMi_appid()) && !TextUtils.isEmpty(pushBuilder.getMi_appkey())) {
                        MiBean.init(pushBuilder.getContext(), pushBuilder.getMi_appid(), pushBuilder.getMi_appkey());
                        MiBean.getInstance().bindAccount(account, new MiBean.RegisterCallback() {
                            @Override
                            public void onResult() {
                                PushRestBean.getInstance().bind(pushBuilder, account, true);
                            }
                        });
                    }
                    break;
                case EMUI:
                    try {
                        HuaweiBean.BindCallback bindCallback = new HuaweiBean.BindCallback() {
                            @Override
                            public void onResult(String token) {
                                // The token is not passed on; the callback only signals that HMS
                                // delivered one.
                                PushRestBean.getInstance().bind(pushBuilder, account, true);
                            }
                        };
                        HuaweiBean.getInstance().bind(pushBuilder.getContext(), bindCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    PushRestBean.getInstance().bind(pushBuilder, account, true);
                    break;
            }
        }
    }

    /**
     * Tears down the vendor side first, then unbinds on the REST side by passing false.
     */
    public static void unbindAccount(String account) {
        try {
            if (pushBuilder != null) {
                switch (pushBuilder.getRomType()) {
                    case MIUI:
                        MiBean.getInstance().unbindAccount(account);
                        PushRestBean.getInstance().bind(pushBuilder, account, false);
                        break;
                    case EMUI:
                        HuaweiBean.getInstance().unbind();
                        PushRestBean.getInstance().bind(pushBuilder, account, false);
                        break;
                    default:
                        PushRestBean.getInstance().bind(pushBuilder, account, false);
                        break;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Runs even when an unbind step throws, so a stale success flag never blocks a later
            // bindAccount.
            PushRestBean.getInstance().setPushSuccess(false);
        }
    }

}
