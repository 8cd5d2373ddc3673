/*
 * Serves the remote side of the binder link. Each bind returns a pool binder that builds a fresh
 * implementation object for a requested interface name and keeps a list of client callbacks. The
 * service subscribes itself to EventBus on creation. Each subscribed event goes through
 * handleCallback, which sends it to every registered callback by calling the method that matches
 * the event's class. On destruction it leaves the bus and drops all callbacks.
 */
package com.branoro.web;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.IApplication;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.events.AidlFileCallBackEvent;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.AidlWXPayResultEvent;
import com.branoro.events.FaceIdResultEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.events.VPNResultEvent;
import com.branoro.events.WxInvoiceEvent;
import com.branoro.map.sdk.event.AidlBroadcastEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.web.cb.ICallback;
import com.branoro.web.impl.IApplicationImpl;
import com.branoro.web.impl.IAttachmentImpl;
import com.branoro.web.impl.ICountlyImpl;
import com.branoro.web.impl.ICourseImpl;
import com.branoro.web.impl.IGoogleMapImpl;
import com.branoro.web.impl.IIMImpl;
import com.branoro.web.impl.IMapImpl;
import com.branoro.web.impl.IModuleImpl;
import com.branoro.web.impl.IPermissionsImpl;
import com.branoro.web.impl.IPluginImpl;
import com.branoro.web.impl.IServiceNoImpl;
import com.branoro.web.impl.ISettingImpl;
import com.branoro.web.impl.IWalletImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Service服务
 */
public class WebService extends Service {
    /**
     * RemoteCallbackList tracks clients by their binder and drops entries whose process dies, so a
     * broadcast sees only clients alive when it begins.
     */
    private RemoteCallbackList<ICallback> mCallbacks = new RemoteCallbackList<>();


    @Override
    public IBinder onBind(Intent intent) {
        // A new pool stub is created on each onBind call, and all of them share mCallbacks.
        return new IBinderPool.Stub() {
            @Override
            public IBinder queryBinder(String name) throws RemoteException {
                IBinder binder;
                // Names are compared exactly; a null name matches nothing here and falls to the
                // fallback. Every match builds a new implementation instance, so asking twice
                // yields two distinct binders.
                if (TextUtils.equals(name, IModule.class.getName())) {
                    binder = new IModuleImpl();
                } else if (TextUtils.equals(name, IApplication.class.getName())) {
                    binder = new IApplicationImpl();
                } else if (TextUtils.equals(name, IAttachment.class.getName())) {
                    binder = new IAttachmentImpl();
                } else if (TextUtils.equals(name, IMap.class.getName())) {
                    binder = new IMapImpl();
                } else if (TextUtils.equals(name, IGoogleMap.class.getName())) {
                    binder = new IGoogleMapImpl();
                } else if (TextUtils.equals(name, IServiceNo.class.getName())) {
                    binder = new IServiceNoImpl();
                } else if (TextUtils.equals(name, ICourse.class.getName())) {
                    binder = new ICourseImpl();
                } else if (TextUtils.equals(name, ICountly.class.getName())) {
                    binder = new ICountlyImpl();
                } else if (TextUtils.equals(name, IPlugin.class.getName())) {
                    binder = new IPluginImpl();
                } else if (TextUtils.equals(name, IIM.class.getName())) {
                    binder = new IIMImpl();
                } else if (TextUtils.equals(name, ISetting.class.getName())) {
                    binder = new ISettingImpl();
                } else if (TextUtils.equals(name, IWallet.class.getName())) {
                    binder = new IWalletImpl();
                } else if (TextUtils.equals(name, IPermissions.class.getName())) {
                    binder = new IPermissionsImpl();
                } else {
                    //返回空值有可能是有新的接口 需要在宿主中添加实现
                    binder = CommonApplication.getApp().matchBinder(name);
                }
                return binder;
            }

            @Override
            public void registerCallback(ICallback callback) throws RemoteException {
                // Null callbacks are ignored; registering an already registered binder again adds
                // nothing.
                if (callback != null) {
                    mCallbacks.register(callback);
                }
            }

            @Override
            public void unregisterCallback(ICallback callback) throws RemoteException {
                if (callback != null) {
                    mCallbacks.unregister(callback);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Makes the @Subscribe methods below live until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Branches are tried in order and only the first that passes is called. Most tests ask whether
     * the named class is assignable to the event's runtime class. The kicked event instead uses
     * instanceof, so it also matches subclasses. An event that matches no branch reaches no
     * client.
     */
    private void handleCallback(AidlBroadcastEvent event) {
        if (null == event) return;
        // beginBroadcast snapshots the callbacks and returns their count; it must be paired with
        // the finishBroadcast after the try.
        final int N = mCallbacks.beginBroadcast();
        try {
            Class eventClass = event.getClass();
            for (int i = 0; i < N; i++) {
                try {
                    if (eventClass.isAssignableFrom(RefreshModuleChangeEvent.class)) {
                        mCallbacks.getBroadcastItem(i).moduleChangeEvent((RefreshModuleChangeEvent) event);
                    } else if (eventClass.isAssignableFrom(RefreshModuleProgressEvent.class)) {
                        mCallbacks.getBroadcastItem(i).moduleProgressEvent((RefreshModuleProgressEvent) event);
                    } else if (eventClass.isAssignableFrom(RefreshModuleFailEvent.class)) {
                        mCallbacks.getBroadcastItem(i).moduleFailEvent((RefreshModuleFailEvent) event);
                    } else if (eventClass.isAssignableFrom(UpdatingMapLocationEvent.class)) {
                        mCallbacks.getBroadcastItem(i).mapLocationEvent((UpdatingMapLocationEvent) event);
                    } else if (eventClass.isAssignableFrom(LoginEvent.class)) {
                        mCallbacks.getBroadcastItem(i).loginEvent((LoginEvent) event);
                    } else if (eventClass.isAssignableFrom(AidlLoginFailedEvent.class)) {
                        mCallbacks.getBroadcastItem(i).loginFailedEvent((AidlLoginFailedEvent) event);
                    } else if (eventClass.isAssignableFrom(RefreshWebEvent.class)) {
                        mCallbacks.getBroadcastItem(i).refreshWebEvent((RefreshWebEvent) event);
                    } else if (event instanceof AidlKickedEvent) { // 特殊处理
                        mCallbacks.getBroadcastItem(i).kickedEvent((AidlKickedEvent) event);
                    } else if (eventClass.isAssignableFrom(AidlWXPayResultEvent.class)) {
                        mCallbacks.getBroadcastItem(i).payResultEvent((AidlWXPayResultEvent) event);
                    } else if (eventClass.isAssignableFrom(VPNResultEvent.class)) {
                        mCallbacks.getBroadcastItem(i).vpnResultEvent((VPNResultEvent) event);
                    } else if (eventClass.isAssignableFrom(FaceIdResultEvent.class)) {
                        mCallbacks.getBroadcastItem(i).faceIdResultEvent((FaceIdResultEvent) event);
                    } else if (eventClass.isAssignableFrom(WxInvoiceEvent.class)) {
                        mCallbacks.getBroadcastItem(i).wxInvoiceEvent((WxInvoiceEvent) event);
                    } else if (eventClass.isAssignableFrom(AidlFileCallBackEvent.class)) {
                        mCallbacks.getBroadcastItem(i).fileCallBackEvent((AidlFileCallBackEvent) event);
                    }
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        mCallbacks.finishBroadcast();
    }


    /**
     * Every subscriber runs on the main thread, so broadcasts happen one at a time and
     * begin/finish pairs never overlap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatingMapLocationEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlKickedEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshWebEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlLoginFailedEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlWXPayResultEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlFileCallBackEvent event) {
        handleCallback(event);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VPNResultEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FaceIdResultEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxInvoiceEvent event) {
        handleCallback(event);
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This and the overrides below defer to the platform defaults.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Leaving the bus first stops new broadcasts before the callback list is shut down.
        EventBus.getDefault().unregister(this);
        // Unregisters every callback and makes the list refuse later registrations.
        mCallbacks.kill();
        super.onDestroy();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }
}
