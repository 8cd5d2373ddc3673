/*
 * Asks for the given runtime permissions on behalf of an IPermissions binder caller. The request
 * runs through RxPermissionsUtils on the current foreground activity, and each boolean it emits is
 * reported to the caller's remote callback.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.AppManager;
import com.branoro.web.IPermissions;
import com.branoro.web.cb.IPermissionCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class IPermissionsImpl extends IPermissions.Stub {

    @Override
    public void request(String[] permissions, final IPermissionCallback callback) throws RemoteException {

        RxPermissionsUtils.request(AppManager.getCurrentActivity(), permissions)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (callback != null) {
                            callback.onResult(aBoolean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });

    }
}
