/*
 * Exposes this process's session, account and app details over the IApplication binder interface,
 * so a bound client, usually in another process, can read them and trigger app actions here. Each
 * method forwards to a singleton or static helper (CommonApplication, MapSDK, MIMClient,
 * ConfigBean, LoginBean, IdmBean, URL) and keeps no state of its own. Logout and the IDM ticket
 * refresh report back through listener objects, and getIdmTgt relays its result to a callback
 * supplied by the caller.
 */
package com.branoro.web.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.IApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.IdmBean;
import com.branoro.bean.LoginBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.IMUserInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.web.cb.ITgtCallback;

import org.greenrobot.eventbus.EventBus;

public class IApplicationImpl extends IApplication.Stub {

    @Override
    public String getLastUid() throws RemoteException {
        return CommonApplication.getApp().getLastUid();
    }

    @Override
    public String getAccessToken() throws RemoteException {
        return MapSDK.getAccessToken();
    }

    @Override
    public long getAccessTokenTime() throws RemoteException {
        return MapSDK.getAccessTokenUpdateTime();
    }

    @Override
    public String getIdmToken() throws RemoteException {
        // The token in the IM user's extras wins. If any link in that chain is null, the exception
        // is caught and printed. An empty token also falls through. In both cases the IdmBean
        // value is returned instead.
        try {
            String idmToken = MIMClient.getIMUserInfo().getUser().getExtras().getIdmToken().getToken();
            if (!TextUtils.isEmpty(idmToken)) {
                return idmToken;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return IdmBean.idmToken();
    }

    @Override
    public String getLanguage() throws RemoteException {
        return LocaleHelper.getLanguage(CommonApplication.getAppContext());
    }

    @Override
    public void logout(final boolean clearPassword) throws RemoteException {
        // Unless the password is to be cleared, pass the stored one on to the login screen
        final String finalPassword = !clearPassword ? AlgorithmUtil.MdCipher.decryptString(ConfigBean.getInstance().get("user_password")) : "";
        // After logout succeeds, the login screen is started by class name with an empty user
        // extra and the password chosen above.
        LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
            @Override
            public void onSuccess() {
                Intent loginIntent = new Intent();
                loginIntent.putExtra("user", "");
                loginIntent.putExtra("password", finalPassword);
                loginIntent.setComponent(new ComponentName(CommonApplication.getAppContext(), "com.branoro.activity.LoginActivity"));
                // NEW_TASK is needed because the start comes from the application object rather
                // than an activity. CLEAR_TASK with it removes every earlier activity in the task,
                // so Back cannot return to pre-logout screens.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                CommonApplication.getApp().startActivity(loginIntent);

                try {

                    String lastAccountName = ConfigBean.getInstance().get("sys_last_login_page_username");
                    if (TextUtils.isEmpty(lastAccountName)) {

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public String getAppkey() throws RemoteException {
        return CommonApplication.getApp().getBaseAppKey();
    }

    @Override
    public String getOrgUserExtras(MapUserInfo mapUserInfo) throws RemoteException {
        OrganizationUser organizationUser;
        // The OrganizationUser found by the DAO is cached in mapUserInfo.arg, so a later call with
        // the same object skips the query. A null result leaves arg null, so the next call queries
        // again and an empty string is returned meanwhile.
        if (mapUserInfo.arg == null) {
            organizationUser = OrganizationUserDao.getInstance().queryForId(mapUserInfo.getUid(), MIMClient.getAppKey());
            mapUserInfo.arg = organizationUser;
        } else {
            // When arg is set it must hold an OrganizationUser; any other type throws
            // ClassCastException here.
            organizationUser = (OrganizationUser) mapUserInfo.arg;
        }

        return organizationUser != null ? organizationUser.getExtras() : "";
    }

    @Override
    public boolean isMapLogin() throws RemoteException {
        return MapSDK.isLogin();
    }

    @Override
    public MapUserInfo getMapCurrentUser() throws RemoteException {
        return MapSDK.getCurrentUser();
    }

    @Override
    public VersionInfo getVersionInfo() throws RemoteException {
        return PluginBean.getInstance(CommonApplication.getApp()).getNewVersionInfo();
    }


    @Override
    public String getMapUid() throws RemoteException {
        return MapSDK.getUid();
    }

    @Override
    public String getUserPassword() throws RemoteException {
        // Returns the value exactly as stored under user_password, without the decryptString step
        // that logout applies.
        return ConfigBean.getInstance().get("user_password");
    }

    @Override
    public String getAppName() throws RemoteException {
        String appName = "";

        // Reads the label of this app's own package. If the lookup throws NameNotFoundException,
        // it is printed and the empty string is returned.
        try {

            Context context = CommonApplication.getApp();
            PackageManager packageManager = context.getPackageManager();

            PackageInfo versionInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appName = versionInfo.applicationInfo.loadLabel(packageManager).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

    @Override
    public String getAppVersion() throws RemoteException {
        return URL.APP_VERSION;
    }

    @Override
    public int getAppBuild() throws RemoteException {
        return URL.APP_BUILD;
    }

    @Override
    public String getDownloadUrl(String version) throws RemoteException {
        return URL.getDownloadUrl(version);
    }

    @Override
    public void postUpdateAppEvent() throws RemoteException {
        // Posts on this process's default EventBus, so only subscribers registered here receive
        // it. Nothing is passed back to the caller.
        EventBus.getDefault().post(new UpdateAppEvent());
    }

    @Override
    public void reportErrorMsg(String msg) throws RemoteException {
    }

    @Override
    public void doWebFinish() throws RemoteException {
    }

    @Override
    public void restartMainProgressWebService() throws RemoteException {
        MLog.d("IApplicationImpl restartMainProgressWebService");
    }

    @Override
    public void restartLogin() throws RemoteException {
        // Assumes the IM user info and its user are non-null; otherwise a NullPointerException is
        // thrown before any restart happens.
        LoginBean.getInstance().doRestart(MIMClient.getIMUserInfo().getUser().getUsername());
    }

    @Override
    public void getIdmTgt(final ITgtCallback cb) throws RemoteException {
        // Refreshes the IDM token and hands the resulting ticket string to the remote callback. If
        // that callback throws RemoteException, for example because the caller's process has died,
        // it is only printed.
        IdmBean.getInstance().updateIdmToken(new IdmBean.TgtCallBack() {
            @Override
            public void onResult(String TGT) {
                try {
                    cb.onResult(TGT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public IMUserInfo getIMUserInfo() throws RemoteException {
        return MIMClient.getIMUserInfo();
    }
}
