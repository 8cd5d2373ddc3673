/*
 * Serves the IModule binder interface: module lookup, widget loading, usage counting, file path
 * building and login started from web content. Most calls forward to ModuleBean, ModuleDao,
 * ModuleHistoryDao or URL. The widget loaders wrap the caller's remote callback in a local
 * AfterGetWidgets. refreshModule and login hand their work to the EventBus and to LoginBean.
 */
package com.branoro.web.impl;

import android.Manifest;
import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.bean.ConfigBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.CommonApplication;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.map.sdk.bean.AfterGetWidgets;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.web.IModule;
import com.branoro.web.cb.IAfterGetWidgets;

import io.reactivex.functions.Consumer;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;

public class IModuleImpl extends IModule.Stub {

    @Override
    public ModuleInfo queryForIdentifier(String identifier) throws RemoteException {
        // A SQLException is printed and mapped to null, so the caller cannot tell a database
        // failure from a null lookup result.
        try {
            return ModuleDao.getInstance(CommonApplication.getApp()).queryForIdentifier(identifier);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void getWidgets(final IAfterGetWidgets callback, boolean showLoading) throws RemoteException {
        ModuleBean.getInstance(CommonApplication.getApp()).getWidgets(new AfterGetWidgets() {
            @Override
            public void doAfter() {
                if (callback != null) {
                    try {
                        callback.doAfter();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, showLoading);
    }

    @Override
    public void getWidgetsWithoutToken(final IAfterGetWidgets callback, boolean showLoading) throws RemoteException {
        // Same flow as getWidgets, but goes through getWidgetsWithoutToken and gets ModuleBean
        // with the app context instead of the application object.
        ModuleBean.getInstance(CommonApplication.getAppContext()).getWidgetsWithoutToken(new AfterGetWidgets() {
            @Override
            public void doAfter() {
                if (callback != null) {

                    try {
                        callback.doAfter();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, showLoading);
    }


    @Override
    public boolean isExits(ModuleInfo moduleInfo) throws RemoteException {
        return ModuleBean.getInstance(CommonApplication.getApp()).isExits(moduleInfo);
    }

    @Override
    public void update(ModuleInfo moduleInfo) throws RemoteException {
        ModuleBean.getInstance(CommonApplication.getApp()).update(moduleInfo);
    }

    @Override
    public void increaseCount(ModuleInfo moduleInfo) throws RemoteException {
        try {
            // A SQLException is only printed, so a failed increment is invisible to the caller.
            ModuleHistoryDao.getInstance(CommonApplication.getApp()).increaseCount(moduleInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //刷新待办已办
    @Override
    public void refreshModule(ModuleInfo moduleInfo) throws RemoteException {
        // Only a module with a non-empty task-count URL triggers a refresh, and the posted event
        // carries just its identifier. A null moduleInfo is ignored.
        if (moduleInfo != null && !TextUtils.isEmpty(moduleInfo.getTaskCountUrl())) {
            EventBus.getDefault().post(new RefreshModuleTaskCountEvent(moduleInfo.getIdentifier()));
        }
    }

    @Override
    public String getSDFile(String url) throws RemoteException {
        return URL.getSDFile(url);
    }

    @Override
    public String getSDFile2(String identifier, String url) throws RemoteException {
        if (TextUtils.isEmpty(url)) {
            return getSDFile(identifier);
        } else {
            return "file://" + URL.getModulePath(identifier) + url;
        }
    }

    @Override
    public String getModulePath(String identifier) throws RemoteException {
        return URL.getModulePath(identifier);
    }


    @Override
    public void login(final String username, final String password) throws RemoteException {
        // An empty username or password is rejected with a toast before anything is stored.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastBean.getInstance().showToast("username password can't be null");
            return;
        }
        // The username is saved before the permission prompt, so it stays saved even if permission
        // is denied or the login fails.
        ConfigBean.getInstance().config("sys_last_login_page_username", username);
        // Login starts only after READ_PHONE_STATE is granted on the current foreground activity.
        // A denial shows a toast, and an error in the request is logged with no login attempt.
        RxPermissionsUtils.request(AppManager.getCurrentActivity(), Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            LoginBean.getInstance().doLoginFromH5(username, password);
                        } else {
                            ToastBean.getInstance().showToast("Permissions grant failed , please go to setting");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });

    }

    @Override
    public void pwdLogin(String username, String password) throws RemoteException {
    }


}
