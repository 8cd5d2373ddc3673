/*
 * Drives login, reconnect, face login and logout for the two supported back ends, chosen by the
 * static loginType (IM by default, or MAM). IM flows run on AppUtil.appPool() through an empty
 * Observable whose doOnTerminate action migrates session data, binds the UID in MapSDK and
 * connects MIMClient with an option built by prepareMIMSdkOption. MAM login goes to MapSDK.login
 * on the caller's thread. Both logout paths clear the local database and, in a finally block, log
 * the last user out of MIMClient and notify the listener on the main thread. The
 * "sys_login_from_h5" config flag records whether the latest login came from H5 or from the app.
 */
package com.branoro.bean;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.commonui.CommonApplication;
import com.branoro.database.McDatabaseHelper;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.type.LoginType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.SyncUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 说明：负责整个登录流程的判断
 */
public class LoginBean {
    /**
     * Created lazily by getInstance(); the lock is taken only while it is still null.
     */
    private static LoginBean instance;
    //当前登录类型
    public static LoginType loginType = LoginType.IM;

    /**
     * Private so that instances come only from getInstance().
     */
    private LoginBean() {
    }

    public static LoginBean getInstance() {
        if (instance == null) {
            synchronized (LoginBean.class) {
                if (instance == null) {
                    instance = new LoginBean();
                }
            }
        }
        return instance;
    }

    /**
     * 方法说明：延时重连 <br>
     */
    public void doLoginDelay(final String username) {
        // Waits 1000 ms, then calls doRestart on the main thread; an error in the timer or in
        // doRestart is only logged.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        doRestart(username);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * 方法说明：H5登录
     */
    public void doLoginFromH5(final String username, final String password) {
        //判断是否为H5的login
        ConfigBean.getInstance().config("sys_login_from_h5", true);
        //更新或绑定UID
        MapSDK.setUid(username);
        // Runs on a plain named thread rather than the app pool, and always as an IM connect
        // whatever loginType is set to. It touches the SessionBean singleton without migrating
        // session data, then connects with isRestart false and passwordType 0. Any exception is
        // logged by message only.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    SessionBean.getInstance();
                    MIMClient.connect(prepareMIMSdkOption(username, password, false, 0));
                } catch (Exception e) {
                    MLog.e(e.getMessage());
                }
            }
        });
        thread.setName("LoginThread");
        thread.start();

    }

    /**
     * 方法说明：APP登录
     */
    public void doLogin(final String username, final String password) {
        //判断是否为H5的login
        ConfigBean.getInstance().config("sys_login_from_h5", false);
        //更新或绑定UID
        MapSDK.setUid(username);
        // The H5 flag and UID are set before this switch, so both back ends see them.
        switch (loginType) {
            case IM:
                // The empty Observable completes at once on an appPool thread, so doOnTerminate
                // moves the session migration and the connect off the caller's thread. The session
                // migration runs before the connect.
                Observable.empty()
                        .subscribeOn(AppUtil.appPool())
                        .doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                SessionBean.getInstance().migrateSessionDataToIM();
                                //更新或绑定UID
                                MapSDK.setUid(username);
                                MIMClient.connect(prepareMIMSdkOption(username, password, false, 0));
                            }
                        })
                        .subscribe();
                break;
            case MAM:
                // Runs synchronously on the caller's thread, unlike the IM branch.
                MapSDK.login(CommonApplication.getAppContext(), username, password);

                break;
        }
    }

    /**
     * <p>方法说明：IM登录配置<br>
     *
     * @param username  账号
     * @param password  密码
     * @param isRestart 是否是重连操作
     * @return MIMSdkOption
     */
    public MIMSdkOption prepareMIMSdkOption(String username, String password, boolean isRestart, int passwordType) {
        // Builds a fresh option on each call. passwordType is 0 for password logins and reconnects
        // and 2 for faceLogin.
        MIMSdkOption option = new MIMSdkOption();
        String pkgName = CommonApplication.getApp().getPackageName();
        // Only for these two package names is the account prefixed with "w", so username "alice"
        // is sent as "walice". Every other package sends the username unchanged.
        if (TextUtils.equals("com.positecgroup.worxpartnerfortest", pkgName) || TextUtils.equals("com.positec.worxpartner", pkgName)) {//前面加一个"w"区分
            option.username = "w" + username;
        } else {
            option.username = username;
        }
        option.password = password;

        // The stored access token is copied only when it is non-empty; otherwise accessToken keeps
        // the MIMSdkOption default.
        String accessToken = ConfigBean.getInstance().get("user_accesstoken");
        if (!TextUtils.isEmpty(accessToken)) {
            option.accessToken = accessToken;
        }
        option.passwordType = passwordType;

        option.isRestart = isRestart;
        return option;
    }

    /**
     * 方法说明：APP登出
     * 同时清空数据
     */
    public void doLogoutImmediately(final LogoutListener listener) {
        doLogout(listener, true);
    }

    /**
     * 方法说明：APP登出
     */
    public void doLogout(final LogoutListener listener) {
        doLogout(listener, false);
    }

    /**
     * 方法说明：登出，clearAppData 为 true 时同时清空应用数据
     */
    private void doLogout(final LogoutListener listener, final boolean clearAppData) {
        // Called synchronously before any cleanup, so the application is notified even if later
        // steps fail.
        CommonApplication.getApp().onLogout();
        switch (loginType) {
            case IM:
                // Cleanup runs on an appPool thread through doOnTerminate of an empty Observable.
                Observable.empty()
                        .subscribeOn(AppUtil.appPool())
                        .doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                try {
                                    McDatabaseHelper.clear();

                                    // In IM mode, clearing app data, service logout, module logout
                                    // and sync-account removal all happen only when clearAppData
                                    // is true.
                                    if (clearAppData) {
                                        CommonApplication.getAppContext().clearData();
                                        ServiceBean.doLogout();
                                        ModuleBean.getInstance(CommonApplication.getAppContext()).logout(null);
                                        SyncUtil.removeSyncAccount(CommonApplication.getAppContext());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // In finally, so MIMClient is logged out and the listener is
                                    // called even when cleanup threw. With no last user, null is
                                    // passed as the UID.
                                    MapUserInfo aLastUser = MapSDK.getLastUser();
                                    MIMClient.logout(aLastUser != null ? aLastUser.getUid() : null);
                                    doLogoutCallback(listener);
                                }
                            }
                        })
                        .subscribe();
                break;
            case MAM:
                // In MAM mode only clearData depends on clearAppData. Service logout, module
                // logout and sync-account removal run on every logout.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            McDatabaseHelper.clear();

                            if (clearAppData) {
                                CommonApplication.getAppContext().clearData();
                            }
                            ServiceBean.doLogout();
                            ModuleBean.getInstance(CommonApplication.getAppContext()).logout(null);
                            SyncUtil.removeSyncAccount(CommonApplication.getAppContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            MapUserInfo aLastUser = MapSDK.getLastUser();
                            MIMClient.logout(aLastUser != null ? aLastUser.getUid() : null);
                            doLogoutCallback(listener);
                        }
                    }
                });
                thread.setName("LogoutThread");
                thread.start();
                break;
        }
    }


    /**
     * 方法说明：登出的回调
     */
    private void doLogoutCallback(final LogoutListener listener) {
        // The empty Observable is subscribed on the main thread, so onSuccess runs there. A null
        // listener is skipped.
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .subscribe();
    }

    public interface LogoutListener {
        void onSuccess();
    }

    /**
     * 方法说明：重连
     */
    public void doRestart(final String username) {
        // Reads the stored password through AlgorithmUtil.MdCipher.decryptString before choosing
        // the back end.
        final String password = AlgorithmUtil.MdCipher.decryptString(ConfigBean.getInstance().get("user_password"));
        switch (loginType) {
            case IM:
                // An empty username or password skips the reconnect entirely, and nothing reports
                // the skip.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    Observable.empty()
                            .subscribeOn(AppUtil.appPool())
                            .doOnTerminate(new Action() {

                                @Override
                                public void run() throws Exception {
                                    SessionBean.getInstance().migrateSessionDataToIM();
                                    //更新或绑定UID
                                    MapSDK.setUid(username);
                                    // isRestart is true here, which separates a reconnect from a
                                    // first login.
                                    MIMClient.connect(prepareMIMSdkOption(username, password, true, 0));
                                }
                            })
                            .subscribe();
                }
                break;
            default:
                // Non-IM types fall back to a full doLogin, which also sets the H5 flag to false
                // and, for MAM, calls MapSDK.login.
                doLogin(username, password);
                break;
        }
    }

    /**
     * 方法说明：刷脸登录
     */
    public void faceLogin(final String username, final String password) {
        //判断是否为H5的login
        ConfigBean.getInstance().config("sys_login_from_h5", false);
        //更新或绑定UID
        MapSDK.setUid(username);
        // Always takes the IM path, whatever loginType is set to, and connects with passwordType
        // 2.
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        SessionBean.getInstance().migrateSessionDataToIM();
                        //更新或绑定UID
                        MapSDK.setUid(username);
                        MIMClient.connect(prepareMIMSdkOption(username, password, false, 2));
                    }
                })
                .subscribe();
    }

    /**
     * 方法说明：是否已经登录
     */
    public boolean isLogin() {
        // Only MAM asks its SDK. IM mode always reports false here.
        switch (loginType) {
            case MAM:
                return MapSDK.isLogin();
            case IM:
                return false;
        }
        return false;
    }

    public static String getLastUid() {
        switch (loginType) {
            case MAM:
                return MapSDK.getUid();
            case IM:
            default:
                return MIMClient.getUsername();
        }
    }

    /**
     * 是否用验证码登录的IM
     */
    public boolean isLoginByVerifyCode() {
        // True when the current IM password equals the last stored verify code, or when it starts
        // with the "#VALID_CODE#" marker.
        return TextUtils.equals(MIMClient.getPassword(), ConfigBean.getInstance().get("sys_last_login_verify_code")) || MIMClient.getPassword().startsWith("#VALID_CODE#");
    }

    /**
     * 返回默认密码
     */
    public static String getDefaultAutoPw() {
        // Returns the same constant string on every call.
        return "q!1W@2e#3";
    }

}
