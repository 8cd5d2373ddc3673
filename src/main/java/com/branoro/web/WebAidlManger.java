/*
 * Keeps one process-wide connection to WebService and hands out typed remote interfaces fetched
 * through it. bindService starts the binding. On connect, the binder is wrapped as IBinderPool and
 * stored in the shared static mPool, a callback is registered and a death watch is attached, and a
 * sticky Connected event is posted. AidlFactory getters ask mPool for a binder by name and wrap
 * it, yielding null while mPool is null. On disconnect, the callback is unregistered, Disconnected
 * is posted and the process exits.
 */
package com.branoro.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.branoro.IApplication;
import com.branoro.web.cb.ICallback;
import com.branoro.web.impl.ICallbackImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理Service服务实例
 */

public class WebAidlManger {
    /**
     * Read by the connection callbacks, the death recipient and every AidlFactory; null before the
     * first connection and again after the remote binder dies.
     */
    private static IBinderPool mPool;
    /**
     * One instance is used both to register and to unregister, so the service can match it.
     */
    private static ICallback callback = new ICallbackImpl();
    private static boolean isConnected = false;

    public static boolean isConnected() {
        return isConnected;
    }

    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPool = IBinderPool.Stub.asInterface(service);
            try {
                mPool.registerCallback(callback);
                //监听进程异常
                mPool.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                // Set in finally, so the link counts as up and Connected is posted even if
                // registering or linking to death threw.
                isConnected = true;
                // Sticky, so subscribers that register after the connection still receive
                // Connected.
                EventBus.getDefault().postSticky(new WebServiceConnectEvent(WebServiceConnectEvent.Status.Connected));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                mPool.unregisterCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                isConnected = false;
                EventBus.getDefault().post(new WebServiceConnectEvent(WebServiceConnectEvent.Status.Disconnected));
                // Clears every sticky event on the default bus, not only Connected.
                EventBus.getDefault().removeAllStickyEvents();
                // Terminates the whole process once the service link is lost.
                System.exit(0);
            }
        }
    };

    /**
     * 断开连接
     */
    private static IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Drops the pool so later factory lookups return null instead of calling a dead
            // binder.
            mPool.asBinder().unlinkToDeath(mDeathRecipient, 0);
            mPool = null;
        }
    };


    /**
     * 绑定远程服务
     */
    public static void bindService(Context context) {
        Intent service = new Intent(context, WebService.class);
        // The result arrives asynchronously in onServiceConnected, so mPool is still unset right
        // after this returns.
        context.bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbindService(Context context) {
        if (context != null && connection != null) {
            context.unbindService(connection);
        }
    }


    /**
     * 获取接口对象
     */
    public static AidlFactory getInterface() {
        // The factory holds no state and reads mPool at lookup time, so one obtained before
        // connection works once connected.
        return new AidlFactory();
    }


    private interface WebAidl {

        IModule getIModule();

        IApplication getIApplication();

        IServiceNo getIServiceNo();

        IAttachment getIAttachment();

        IMap getIMap();


        IGoogleMap getIGoogleMap();

        ICountly getICountly();

        ICourse getICourse();

        IPlugin getIPlugin();

        IIM getIIM();
        ISetting getISetting();

        IWallet getIWallet();
        IPermissions getIPermissions();
        IBinder getCustom(String action);
    }

    public static class AidlFactory implements WebAidl {

        private AidlFactory() {
        }

        public IModule getIModule() {
            // The key is the interface's fully qualified class name, the same string WebService
            // compares; asInterface turns a null binder into a null proxy.
            return IModule.Stub.asInterface(queryBinder(IModule.class));
        }

        public IApplication getIApplication() {
            return IApplication.Stub.asInterface(queryBinder(IApplication.class));
        }

        public IServiceNo getIServiceNo() {
            return IServiceNo.Stub.asInterface(queryBinder(IServiceNo.class));
        }

        public IAttachment getIAttachment() {
            return IAttachment.Stub.asInterface(queryBinder(IAttachment.class));
        }

        public IMap getIMap() {
            return IMap.Stub.asInterface(queryBinder(IMap.class));
        }

        public IGoogleMap getIGoogleMap() {
            return IGoogleMap.Stub.asInterface(queryBinder(IGoogleMap.class));
        }

        @Override
        public ICountly getICountly() {
            return ICountly.Stub.asInterface(queryBinder(ICountly.class));
        }

        @Override
        public ICourse getICourse() {
            return ICourse.Stub.asInterface(queryBinder(ICourse.class));
        }

        public IPlugin getIPlugin() {
            return IPlugin.Stub.asInterface(queryBinder(IPlugin.class));
        }

        public IIM getIIM() {
            return IIM.Stub.asInterface(queryBinder(IIM.class));
        }

        @Override
        public ISetting getISetting() {
            return ISetting.Stub.asInterface(queryBinder(ISetting.class));
        }

        @Override
        public IWallet getIWallet() {
            return IWallet.Stub.asInterface(queryBinder(IWallet.class));
        }

        @Override
        public IPermissions getIPermissions() {
            return IPermissions.Stub.asInterface(queryBinder(IPermissions.class));
        }

        @Override
        public IBinder getCustom(String action) {
            // The raw name is passed through, so names the service does not list are resolved by
            // its application's matchBinder.
            return queryBinder(action);
        }

        /**
         * Returns null when not connected or when the remote call throws; callers must null-check.
         */
        private IBinder queryBinder(Class clazz) {
            IBinder binder = null;
            try {
                if (mPool != null) {
                    binder = mPool.queryBinder(clazz.getName());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return binder;
        }

        private IBinder queryBinder(String action) {
            IBinder binder = null;
            try {
                if (mPool != null) {
                    binder = mPool.queryBinder(action);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return binder;
        }
    }
}
