/*
 * Hosts the signed-in home screen and runs the session around it. onCreate puts the fragment from
 * getHomePage into R.id.main, registers a connectivity receiver, reads the first-use guide flags
 * and requests permissions. onResume either logs out at once while the "isUpdateNew" preference is
 * true (its default) or resumes the IM or MAM session. EventBus handlers then take over: the
 * sticky McLoginEvent starts ConnectService, runs the organization check, the upgrade check and
 * the data-erase check, and LogoutEvent sends the user to a login screen. The upgrade path runs
 * checkForUpgrade, then showDownloadDialog, a download task, progress events and finally the APK
 * install, with isUpdateDialogShow shared across these steps so that only one update dialog is
 * open at a time.
 */
package com.branoro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.drarezo.aop.AOPPoint;
import com.drarezo.aop.CustomAspect;
import com.drarezo.aop.IShowTipsAop;
import com.drarezo.api.HomePage;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.util.McPreferences;
import com.drarezo.utils.AppUtils;
import com.branoro.ConnectApplication;
import com.branoro.archive.activity.FileActivity;
import com.branoro.archive.archive.ArchiveManager;
import com.branoro.archive.archive.IArchiveListener;
import com.branoro.archive.bean.FileInfo;
import com.branoro.archive.util.FileUtils;
import com.branoro.bean.CallBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.NotificationBean;
import com.branoro.bean.OrganizationBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.SplashAdBean;
import com.branoro.bean.SystemBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.event.ArchiveEvent;
import com.branoro.commonui.util.DialogUtil;
import com.branoro.commonui.widget.RadialProgressWidget;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.event.CheckUpgradeEvent;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.LoginEventMc;
import com.branoro.events.McLoginEvent;
import com.branoro.events.RefreshLanguageEventMc;
import com.branoro.events.RefreshThemeEventMc;
import com.branoro.fragment.AppFragment;
import com.branoro.fragment.ContactGroupFragment;
import com.branoro.fragment.FoundFragment;
import com.branoro.fragment.HomeFragment;
import com.branoro.fragment.McDialogFragment;
import com.branoro.fragment.MeFragment;
import com.branoro.fragment.MessageFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.exception.IMNotLoginException;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.DataEraseInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.push.bean.HuaweiBean;
import com.branoro.push.events.HuaweiConnectionFailedEvent;
import com.branoro.receiver.ConnectionChangeReceiver;
import com.branoro.service.ConnectService;
import com.branoro.type.LoginType;
import com.branoro.type.MainFromType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ConferenceUtil;
import com.branoro.utils.FragmentUtil;
import com.branoro.utils.LockBean;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.OvalLightShape;

@NBSInstrumented
public class MainActivity extends McBaseActivity {
    /**
     * Static part of the onCreate execution join point. It is built once in the static block and
     * passed to CustomAspect in onCreate's finally block, so the aspect runs after every onCreate.
     */
    private static final JoinPoint.StaticPart ON_CREATE_JOIN_POINT;
    public NBSTraceUnit _nbs_trace;
    /**
     * Created in registerReceiver during onCreate. It stays null if onCreate fails before that
     * point, which is why unregisterReceiver checks it before unregistering.
     */
    private ConnectionChangeReceiver mConnectionChangeReceiver;
    boolean checkAppUpdate = false;
    /**
     * True while an update dialog is on screen. checkForUpgrade's filter drops every result while
     * it is set, so repeated UpdateAppEvent or HideSyncLoadingEvent triggers cannot stack a second
     * dialog. It is cleared by the OK button, the Cancel button and the dialog's cancel listener.
     */
    boolean isUpdateDialogShow = false;
    /**
     * Null until the user accepts an update. The progress and interruption handlers can run before
     * that, so each one checks for null before using it.
     */
    private Dialog mProgressDialog;
    /**
     * Assigned only when the launching intent carries a "from" extra. A later intent without that
     * extra leaves the previous value in place.
     */
    private MainFromType from;
    /**
     * Set in onCreate before any event handler can run. checkForUpgrade and showHighLight
     * dereference it without a null check, so they depend on onCreate having run first.
     */
    private HomePage homeFragment;
    /**
     * Replaced with a new instance each time prepareHighLight runs. It is null until the first
     * guide is prepared, and clickKnown ignores taps while it is null.
     */
    private HighLight mHighLight;
    /**
     * One flag per home tab: 0 message, 1 contact, 2 login, 3 found, 4 me. A true value means that
     * tab's guide has not been shown yet. showHighLight reads indices 0, 1, 3 and 4.
     */
    private boolean[] showTips = new boolean[5];
    public static boolean isTouchable=true;

    // onCreate 执行时交给切面处理的连接点信息
    static {
        // The signature describes protected (modifier "4") void onCreate(Bundle
        // savedInstanceState) of this class. The join point is built from it as a method-execution
        // join point.
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        ON_CREATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.branoro.activity.MainActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 149);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the join point is created, so the traced time covers the whole
        // method body.
        NBSTraceEngine.startTracing(this.getClass().getName());
        // This activity is both the executing object and the target, and savedInstanceState is the
        // single argument.
        JoinPoint joinPoint = Factory.makeJP(ON_CREATE_JOIN_POINT, this, this, savedInstanceState);
        try {
            // Runs before super.onCreate, because a theme has to be set before the window is
            // created to take effect.
            setMainTheme();
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            ButterKnife.bind(this);
            // Reads where the launch came from. A launch from the splash or guide screen may
            // redirect to the unlock page.
            parseFrom(getIntent());
            registerReceiver();
            // getHomePage is public, so a subclass can supply a different HomePage. The result is
            // cast to Fragment, which means any override must return a Fragment subclass.
            homeFragment = getHomePage();
            FragmentUtil.replaceFragment(getSupportFragmentManager(), (Fragment)homeFragment, R.id.main);
            // Observable.empty completes at once on a new thread, so doOnTerminate runs the
            // first-install check off the main thread. The flag is cleared before the install is
            // reported, so the report is sent at most once for each time the flag is set.
            Observable.empty().subscribeOn(Schedulers.newThread()).doOnTerminate(new Action() {
                @Override
                public void run() throws Exception {
                    if(ConfigBean.getInstance().getBoolean("sys_after_install")) {
                        ConfigBean.getInstance().config("sys_after_install", false);
                        Countly.sharedInstance().install();
                    }

                }
            }).subscribe();
            // Marks this activity to the aspect layer before the guide flags are loaded and the
            // privacy hook runs.
            AOPPoint.showInMain(this);
            // Must run before showHighLight, which reads the flags this loads.
            initShowTips();
            // The body is empty and annotated @Pointcut. Any behaviour comes from advice woven at
            // this call.
            initPrivacy();
            // The request is subscribed without a consumer, so the grant result is not acted on
            // here.
            RxPermissionsUtils.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe();
            // Saves the current build number under "sys_version_code" on every create.
            ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
            LockBean.getInstance(this);
        } finally {
            // Runs in finally, so the aspect and the instrumentation end call happen even if a
            // step above throws.
            CustomAspect.aspectOf().onApplicationCreate(joinPoint);
            NBSAppInstrumentation.activityCreateEndIns();
        }
    }


    private void initShowTips() {
        // Each flag is inverted: a stored true means the guide was already seen, which gives false
        // here and means it will not be shown again.
        showTips[0] = !ConfigBean.getInstance().getBoolean("user_first_message");
        showTips[1] = !ConfigBean.getInstance().getBoolean("user_first_contact");
        showTips[2] = !ConfigBean.getInstance().getBoolean("user_first_login");
        showTips[3] = !ConfigBean.getInstance().getBoolean("user_first_found");
        showTips[4] = !ConfigBean.getInstance().getBoolean("user_first_me");
    }

    public HomePage getHomePage() {
        return new HomeFragment();
    }


    private void parseFrom(Intent intent) {
        Bundle extras = intent.getExtras();
        // Extras are null when the activity is started with no extras. In that case, and when the
        // "from" key is absent, nothing changes.
        if (extras != null && extras.containsKey("from")) {
            from = (MainFromType) extras.getSerializable("from");
            if (from != null) {
                MLog.i("MainActivity from: %s", from.name());
                //启动页面跳转过来,应进行判断并可能重定向到解锁界面
                if (from == MainFromType.SPLASH || from == MainFromType.GUIDE) {
                    if (SettingBean.getInstance().isLockPatternSet()) {
                        patternBean.gotoUnlockPage();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The key defaults to true, so a missing preference also takes the logout branch.
        // Accepting an update in showDownloadDialog sets it to true. The else branch runs only
        // after some other code has stored false.
        if (McPreferences.Companion.getDefault().getBoolean("isUpdateNew", true)){
            // On success it clears cookies, posts LogoutEvent and tears down analytics, mail
            // config, the video conference, the ":tools" process and the module. This activity
            // also receives the LogoutEvent, and that handler opens the login screen and finishes.
            LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
                @Override
                public void onSuccess() {
                    SystemBean.getInstance().clearCookie(getBaseContext());
                    EventBus.getDefault().post(new LogoutEvent());
                    Countly.sharedInstance().logout();
                    ConnectApplication.getInstance().setMailConfig(null);
                    ConferenceUtil.exitVideoConference();
                    // Targets the app's own secondary process, named as the package name followed
                    // by ":tools".
                    killProcess(getPackageName() + ":tools");
                    ModuleBean.getInstance(MainActivity.this).release();
                    hideLoading();
                    finish();
                }
            });
        } else {
            doStartLogin();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 杀进程
     */
    public void killProcess(String name) {
        // Scans the running processes for an exact name match and kills each match by pid, so
        // several processes with the same name are all killed.
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                .getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
            String appProcessName = appProcess.processName;

            if (appProcessName.equals(name)) {
                killProcessByPid(appProcess.pid);
            }
        }
    }

    /**
     * 通过pid杀进程
     */
    private void killProcessByPid(int Pid) {
        // Runs a shell "kill -9" for the pid through Runtime.exec.
        String command = "kill -9 " + Pid + "\n";
        Runtime runtime = Runtime.getRuntime();
        try {
            Process proc = runtime.exec(command);
            // waitFor blocks the calling thread until the shell exits. A non-zero exit code is
            // logged, not thrown.
            if (proc.waitFor() != 0) {
                MLog.e("exit value = " + proc.exitValue());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            MLog.e(e);
        }
    }

    private void doStartLogin() {
        // Clears pending notifications each time the session resumes.
        NotificationBean.getInstance().cancel();
        //订阅断网重连事件
        ConnectionChangeReceiver.Observer.getInstance().attach(this);
        // IM sessions resume the client, and a not-logged-in exception falls back to a login
        // restart with the last user id. MAM sessions restart only when the application reports no
        // login. Any other login type does nothing here.
        if (LoginBean.loginType == LoginType.IM) {
            try {
                MIMClient.onResume();
            } catch (IMNotLoginException e) {
                MLog.e(e);
                LoginBean.getInstance().doRestart(getLastUserId());
            }
        } else if (LoginBean.loginType == LoginType.MAM) {
            if (!ConnectApplication.getInstance().isLogin()) {
                LoginBean.getInstance().doRestart(getLastUserId());
            }
        }
    }

    private String getLastUserId() {
        // Reads the id stored under "sys_last_login_uid". Both restart paths in doStartLogin pass
        // it to doRestart.
        return ConfigBean.getInstance().get("sys_last_login_uid");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and detaches the connectivity observer before the organization
        // redirect.
        unregisterReceiver();
        Organization.getInstance(getApplicationContext()).redirect();
    }

    /**
     * 跳转到MainActivity页面
     */
    private void goToMainActivity() {
        // Rebuilds the screen by launching a fresh MainActivity and finishing this one. The theme
        // and language handlers use this to reapply resources.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Passing MAIN means parseFrom skips the unlock-page redirect on the new instance.
        intent.putExtra("from", MainFromType.MAIN);
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshThemeEventMc event) {
        goToMainActivity();
    }

    //语言发生改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshLanguageEventMc event) {
        goToMainActivity();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up. The home fragment gets the first chance. If it does not
        // consume the key, the task moves to the background instead of finishing, and the app is
        // marked locked. The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null == homeFragment || !homeFragment.onBackPressed()) {
                moveTaskToBack(true);
                application.setLock(true);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Runs the same fragment-first check, then pops the fragment back stack if it has entries.
        // Otherwise it falls back to the default behaviour, which finishes the activity.
        if (null == homeFragment || !homeFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }


    public void showLoginFailedDialog(final AuthEvent authEvent) {
        // Shows loading while the logout runs. Only after the logout succeeds does the dialog
        // appear with the message derived from the auth event.
        showLoading(false);
        LoginBean.getInstance().doLogout(new LoginBean.LogoutListener() {
            @Override
            public void onSuccess() {
                AOPPoint.loginOut();
                hideLoading();
                final String msg = ErrorTipBean.getAuthErrMsg(authEvent);
                AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                        .setMessage(msg)
                        .setNegativeButton(R.string.relogin, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //直接登出系统
                                ConnectApplication.getInstance().clearData();
                                // Passing null is harmless because onEvent(LogoutEvent) never
                                // reads its argument. The cast selects that overload. Unlike
                                // showKickedDialog, this path clears application data first.
                                onEvent((LogoutEvent) null);
                            }
                        })
                        .setCancelable(false)
                        .create();
                if (dialog == null) {
                    return;
                }
                // Wrapped in a non-cancelable McDialogFragment, so pressing relogin is the only
                // way out of the dialog.
                McDialogFragment dialogFragment = McDialogFragment.newInstance(dialog);
                dialogFragment.setCancelable(false);
                dialogFragment.show(getSupportFragmentManager());
            }
        });
    }

    public void showLoginFailedDialog(final LoginEvent loginEvent) {
        // Only error code 27016 triggers the logout and toast. Every other code is ignored here.
        if (loginEvent.getErrorCode() == 27016) {
            showLoading(false);
            LoginBean.getInstance().doLogout(new LoginBean.LogoutListener() {
                @Override
                public void onSuccess() {
                    AOPPoint.loginOut();
                    hideLoading();
                    String msg = loginEvent.getMsg();
                    ToastBean.getInstance().showToast(msg);
                    onEvent((LogoutEvent) null);
                }
            });
        }
    }

    /**
     * Sticky, so a login event posted before this activity registered is still delivered. Priority
     * 6 places this handler ahead of lower-priority subscribers on the main thread.
     */
    @SuppressLint("WrongConstant")
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 6,sticky = true)
    public void onEvent(McLoginEvent event) {
        //需要先判断本地是否有数据
        if (Organization.getInstance(this).version() == 1) {
            //一进行登录首次启动

            initOrganizationIsInit();
        }else {
            Intent intent = new Intent(this, ConnectService.class);
            intent.setFlags(ConnectService.FLAG_DEFAULT);
            startService(intent);
            checkForUpgrade();
        }

        // When the package name contains this substring, the organization check also runs for
        // versions other than 1. Such builds then both start the service directly and run the
        // check.
        if (getPackageName().contains("yonghui")) {
            if (Organization.getInstance(this).version() != 1) {
                initOrganizationIsInit();
            }
        }
        // Called only for its side effect of creating the CallBean singleton.
        CallBean.getInstance();
        // Reloads the cached client settings from SettingBean.
        SettingBean.getInstance().reloadClientCache();

        // Updates home info through a new SplashAdBean, then runs the notification tip check and
        // the data-erase check.
        new SplashAdBean(this).updateHomeInfo();
        checkSettingFirstTime();
        checkForDataErase();
    }


    private void checkForDataErase() {
        // Asks the REST client about pending data-erase tasks for this device id and the base app
        // key. The request runs on IO, is bound to the activity lifecycle, and its result is
        // delivered on the main thread.
        MapSDK.provideMapRestClient(this).waitingExecute(DeviceInfoUtil.getDeviceId(this), MapSDK.getBaseAppKey())
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<List<DataEraseInfo>>>(this) {
                    @Override
                    public void onSuccess(Result<List<DataEraseInfo>> result) throws Exception {
                        // A null or empty list means there is nothing to erase. Otherwise the id
                        // of the first entry is saved under "DataErase" before logging out. For
                        // example, entries with ids 7 and 9 store 7.
                        if (result.getData() != null && result.getData().size() > 0) {
                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                                    .edit().putInt("DataErase", result.getData().get(0).getId()).apply();
                            showLoading();
                            // Same teardown as the onResume logout, but without clearing cookies,
                            // killing the ":tools" process or releasing the module.
                            LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
                                @Override
                                public void onSuccess() {
                                    EventBus.getDefault().post(new LogoutEvent());
                                    Countly.sharedInstance().logout();
                                    ConnectApplication.getInstance().setMailConfig(null);
                                    ConferenceUtil.exitVideoConference();
                                    hideLoading();
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    // Overridden with an empty body, so a failed request is only logged by
                    // onFailed.
                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    /**
     * 首次使用未开启通知提示
     */
    private void checkSettingFirstTime() {
        boolean enabled = NotificationBean.isNotificationEnabled(this);
        // The flag is written before the dialog is shown. The tip therefore appears at most once,
        // whichever button is pressed.
        if (!enabled && !ConfigBean.getInstance().getBoolean("user_show_notification_disable_tips")) {
            ConfigBean.getInstance().config("user_show_notification_disable_tips", true);
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.mc_show_notification_disable_tips)
                    .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // Opens this app's settings page so the user can turn notifications
                            // on.
                            AppUtil.startInstalledAppDetailsActivity(MainActivity.this);
                            di.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * 当Activity已在运行时再次启动会走该方法而不是走onCreate
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Parses the new intent so that a relaunch from the splash or guide screen can still
        // redirect to the unlock page.
        parseFrom(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // Does not read its event, which lets the dialog handlers call it with null. The login
        // screen is started before this activity finishes.
        hideLoading();
        gotoLogin();
        finish();
    }

    private void gotoLogin() {
        // When face lock is enabled the user first picks a login method. Otherwise the login
        // screen opens directly.
        if(SettingBean.getInstance().isLockFaceEnable()){
            startActivity(new Intent(context, LoginSelectActivity.class));
        }else {
            LoginActivity.intent(this).start();
        }
    }

    public void showKickedDialog(final AuthEvent authEvent) {
        // The logout is immediate and not conditional. If the app is locked, a notification also
        // carries the message, because the dialog may not be seen.
        showLoading(false);
        LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
            @Override
            public void onSuccess() {
                hideLoading();
                final String msg = ErrorTipBean.getAuthErrMsg(authEvent);
                if (CommonApplication.getAppContext().isLock()) {
                    NotificationBean.getInstance().showKickedNotify(msg);
                }
                // Returns to this activity before the dialog is shown, so the dialog appears on
                // top of the main screen.
                ConnectApplication.getInstance().goBackToActivity(MainActivity.class);
                AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                        .setMessage(msg)
                        .setPositiveButton(R.string.relogin, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onEvent((LogoutEvent) null);
                            }
                        })
                        .setCancelable(false)
                        .create();
                if (dialog == null) {
                    return;
                }
                McDialogFragment dialogFragment = McDialogFragment.newInstance(dialog);
                dialogFragment.setCancelable(false);
                dialogFragment.show(getSupportFragmentManager());
            }
        });
    }

    private void postCheckUpgradeEvent() {
        // Posted sticky, so a subscriber that registers later still receives it. It is posted
        // whenever a check ends without an open update dialog: on failure, when there is no new
        // version, or when the dialog is cancelled.
        EventBus.getDefault().postSticky(new CheckUpgradeEvent());
    }

    public void checkForUpgrade() {
        // The current tab shows its tips before the network check starts, whatever the check
        // returns.
        if (homeFragment.getCurFragment() instanceof IShowTipsAop) {
            ((IShowTipsAop) homeFragment.getCurFragment()).showTips(true);
        }
        // The filter drops null results, unsuccessful results, results without data, and any
        // result while a dialog is open. A dropped result calls neither onSuccess nor onFailed, so
        // no CheckUpgradeEvent is posted for it.
        MapSDK.provideMapRestClient(this).checkUpdate()
                .subscribeOn(Schedulers.io())
                .filter(result ->
                        (null != result && result.isSuccess() && (null != result.getData()) && (!isUpdateDialogShow)))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new MapObserver<Result<CheckUpdate>>() {
                    @Override
                    public void onSuccess(Result<CheckUpdate> result) {
                        showDownloadDialog(result.getData().getLatestVersion());
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                        postCheckUpgradeEvent();
                    }
                });
    }

    private void showDownloadDialog(final VersionInfo newVersionInfo) {
        // Stores the version info even when there is no new version, for other readers of
        // PluginBean.
        PluginBean.getInstance(this).setNewVersionInfo(newVersionInfo);

        if (newVersionInfo != null && newVersionInfo.hasNewVersion()) {
            // checkAppUpdate is reset each time a newer version is offered.
            checkAppUpdate = false;
            // This is cleared when the user answers the dialog. Until then, further update checks
            // are filtered out.
            isUpdateDialogShow = true;
            final String tips = String.format(getString(R.string.tips_version_update), newVersionInfo.getVersion());
            final String content = newVersionInfo.getReleaseNote();
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_tips)
                    .setMessage(tips + "\n" + content)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isUpdateDialogShow = false;
                            postCheckUpgradeEvent();
                        }
                    })
                    .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isUpdateDialogShow = false;
                            //点击 升级更新 新版默认进行登出操作
                            McPreferences.Companion.getDefault().putBoolean("isUpdateNew",true);
                            // Built from a fixed prefix, the version string and ".apk". For
                            // example, version "2.1" gives the prefix followed by "2.1.apk".
                            String fileName = "MideaConnect" + newVersionInfo.getVersion() + ".apk";
                            // Creates a download task for the bundle address into the cache path.
                            // It does not start until task.start below.
                            BaseDownloadTask task = MapSDK.getUpdateAppTask(newVersionInfo.getBundle(), URL.CACHE_PATH, fileName);
                            mProgressDialog = DialogUtil.showRadialProgressDialog(activity, newVersionInfo.getVersion());
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            // The progress dialog can be cancelled only when the update is optional.
                            // Cancelling it pauses the download task instead of dismissing the
                            // update.
                            mProgressDialog.setCancelable(!newVersionInfo.isForceUpdate());
                            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling pauses the task and does not discard it. A later
                                    // progress event at or below 100 shows the dialog again.
                                    task.pause();
                                }
                            });
                            mProgressDialog.show();
                            // The task starts after the dialog is shown, so the first progress
                            // event finds the dialog ready.
                            task.start();
                        }
                    }).setCancelable(false);
            // Only optional updates get a negative button. For a forced update, OK is the only
            // button on a non-cancelable dialog.
            if (!newVersionInfo.isForceUpdate()) {
                builder.setNegativeButton(com.branoro.course.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isUpdateDialogShow = false;
                        postCheckUpgradeEvent();
                    }
                });
            }
            McDialogFragment dialogFragment = McDialogFragment.newInstance(builder.create());
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager());
        } else {
            postCheckUpgradeEvent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshAppUpdateProgressEvent event) {
        // Ignores progress unless this activity is the current one according to AppManager, so
        // only the screen that started the download updates its dialog.
        if (AppManager.getCurrentActivity() == null || AppManager.getCurrentActivity() != this) {
            return;
        }

        // Integer.MIN_VALUE marks a failure, values up to 100 are a percentage, and anything above
        // 100 means the download is complete and a path is set. For example, 42 moves the dial to
        // 42, while 101 dismisses the dialog and installs.
        if (event.getProgress() == Integer.MIN_VALUE) {
            if ( mProgressDialog != null) {
                 mProgressDialog.dismiss();
            }
            MLog.d("download fail");
        } else if (event.getProgress() <= 100) {
            if ( mProgressDialog != null) {
                // Shows the dialog again if it was hidden, for instance after a cancel paused the
                // task.
                if (! mProgressDialog.isShowing()) {
                     mProgressDialog.show();
                }
                // The dial is looked up inside the dialog's own layout, using an id from the
                // com.branoro resources.
                RadialProgressWidget radialView = (RadialProgressWidget) ( mProgressDialog.findViewById(com.branoro.R.id.radial_view));
                radialView.setCurrentValue(event.getProgress());
                radialView.invalidate();
            }
        } else {
            if ( mProgressDialog != null) {
                 mProgressDialog.dismiss();
            }
            MLog.d("download complete");
            MLog.d(event.getPath());
            // Hands the downloaded file to AppUtils.installApk with the texts for the
            // install-permission prompt and its settings and cancel buttons.
            AppUtils.installApk((FragmentActivity) activity, event.getPath(),
                    getString(com.branoro.wrap.R.string.need_install_permission),
                    getString(com.branoro.wrap.R.string.install_setting),
                    getString(android.R.string.cancel));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption event) {
        // Only closes the dialog. The task and the isUpdateNew preference are left as they are.
        if ( mProgressDialog != null) {
             mProgressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshLanguageEvent event) {
        goToMainActivity();
    }

    @Pointcut
    protected void initPrivacy() {
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    private boolean checkOrganizationIsInit() {
        boolean ret = false;
        try {
            // The result is true only when both counts are positive. An SQLException is logged and
            // leads to false, which makes the caller run a sync.
            long countOf = OrganizationUserDao.getInstance().getDao().countOf();
            long countOf1 = OrganizationUserDao.getInstance().getDao().countOf();
            if (countOf > 0 && countOf1 > 0) {
                ret = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void initOrganizationIsInit() {
        // The check and the map step both run on the IO thread. Only the result is moved to the
        // main thread, after the DESTROY binding.
        Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return checkOrganizationIsInit();
            }
        }).subscribeOn(Schedulers.io() )
                .map(new Function<Boolean, Boolean>() {

                    @Override
                    public Boolean apply(Boolean orgIsInit) throws Exception {
                        // The current contact-access privilege is compared with the value stored
                        // in OrganizationBean. A mismatch forces a sync.
                        String currId = ConnectApplication.getInstance().
                                getPrivilegesInfo().
                                getContact_access().toString();
                        boolean userIsInit = false;
                        // The current user's row is looked up only when the organization tables
                        // have data.
                        if (orgIsInit) {
                            userIsInit = OrganizationUserDao.getInstance().
                                    queryForId(MapSDK.getUid(), MIMClient.getAppKey()) != null;

                        }
                        // Skipping the sync needs all four conditions: the organization exists,
                        // the user's row exists, notAutoUpdateOrg returns true, and the access
                        // settings match. If any one fails, the result is false.
                        return orgIsInit && userIsInit && notAutoUpdateOrg() && (TextUtils.equals(currId, OrganizationBean.getInstance().getConfigContactAccess()));
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void accept(Boolean orgIsInit) throws Exception {
                        Intent intent = new Intent(MainActivity.this, ConnectService.class);
                        // When the data is current, the service starts with the default flag and
                        // the upgrade check runs at once. Otherwise a progress dialog opens and
                        // the service syncs the organization. HideSyncLoadingEvent also calls
                        // checkForUpgrade.
                        if (orgIsInit) {
                            intent.setFlags(ConnectService.FLAG_DEFAULT);
                            checkForUpgrade();
                        } else {
                            OrganizationBean.getInstance().showProgressDialog(MainActivity.this, false);

                            // The user row is queried again here, on the main thread, so the sync
                            // flag can be chosen.
                            boolean isInited = OrganizationUserDao.getInstance().queryForId(MapSDK.getUid(), MIMClient.getAppKey()) != null;
                            // The service flag depends on whether the current user's row exists:
                            // FLAG_FORCE_SYNC_ORG when it is absent, FLAG_SYNC_ORG when it is present.
                            intent.setFlags(!isInited ? ConnectService.FLAG_FORCE_SYNC_ORG : ConnectService.FLAG_SYNC_ORG);
                        }
                        startService(intent);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, so no service starts if the check throws.
                        MLog.e(throwable);
                    }
                });
    }

     @Pointcut
    private boolean notAutoUpdateOrg() {
        // Always returns true as written. It is marked @Pointcut, and its result takes part in the
        // check in initOrganizationIsInit.
        return true;
    }

    @Override
    protected boolean isOverlay() {
        return false;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAppEvent event) {
        // Both this handler and the HideSyncLoadingEvent handler re-run the upgrade check. The
        // isUpdateDialogShow filter keeps this from opening duplicate dialogs.
        checkForUpgrade();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideSyncLoadingEvent event) {
        checkForUpgrade();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Registered at runtime for connectivity change broadcasts, so it lives only as long as
        // this activity.
        mConnectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionChangeReceiver, filter);
    }

    /**
     * 取消注册广播
     */
    private void unregisterReceiver() {
        if (mConnectionChangeReceiver != null) {
            // The shared observer is torn down before the receiver is unregistered.
            ConnectionChangeReceiver.Observer.getInstance().onDestroy();
            unregisterReceiver(mConnectionChangeReceiver);
        }
    }

    /**
     * Each tab's guide is shown at most once. The flag is cleared in memory and also persisted
     * before display. The app tab has no guide. mHighLight must already exist when the current
     * tab matches no branch, or show() throws.
     */
    public void showHighLight() {
        if (homeFragment.getCurFragment() instanceof MessageFragment) {
            if (!showTips[0]) {
                return;
            }
            showTips[0] = false;
            // The flag is persisted before the guide is prepared, so the guide is not shown again
            // even if the activity ends while it is on screen.
            ConfigBean.getInstance().config("user_first_message", true, true);
            prepareHighLight();
            mHighLight.addHighLight(R.id.btn_add, R.layout.layout_show_function_tips, new OnBaseCallback() {
                @Override
                public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                    // Places the tip below the target by half the target's width. For example, a
                    // bottom of 200 and a width of 40 give a top margin of 220.
                    marginInfo.topMargin = rectF.bottom + rectF.width() / 2;
                }
            }, new OvalLightShape(0, 0, 15))
                    .addHighLight(R.id.message_rbtn, R.layout.layout_message_guid_tips, new OnBaseCallback() {
                        @Override
                        public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                            // Adds the tab's height to the bottom margin. For example, a margin of
                            // 0 and a height of 48 give 48.
                            marginInfo.bottomMargin = bottomMargin + rectF.height();
                        }
                    }, new OvalLightShape(0, 0, 15));
        } else if (homeFragment.getCurFragment() instanceof ContactGroupFragment) {
            if (!showTips[1]) {
                return;
            }
            showTips[1] = false;
            ConfigBean.getInstance().config("user_first_contact", true, true);
            prepareHighLight();
            mHighLight.addHighLight(R.id.contact_rbtn, R.layout.layout_contact_guide_tips, new OnBaseCallback() {
                @Override
                public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                    marginInfo.bottomMargin = bottomMargin + rectF.height();
                }
            }, new OvalLightShape(0, 0, 15));
        } else if (homeFragment.getCurFragment() instanceof AppFragment) {
            // The app tab returns before show, so no guide appears there.
            return;
        } else if (homeFragment.getCurFragment() instanceof FoundFragment) {
            if (!showTips[3]) {
                return;
            }
            showTips[3] = false;
            ConfigBean.getInstance().config("user_first_found", true, true);
            prepareHighLight();
            mHighLight.addHighLight(R.id.found_rbtn, R.layout.layout_found_guide_tips, new OnBaseCallback() {
                @Override
                public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                    marginInfo.bottomMargin = bottomMargin + rectF.height();
                }
            }, new OvalLightShape(0, 0, 15));
        } else if (homeFragment.getCurFragment() instanceof MeFragment) {
            if (!showTips[4]) {
                return;
            }
            showTips[4] = false;
            ConfigBean.getInstance().config("user_first_me", true, true);
            prepareHighLight();
            mHighLight.addHighLight(R.id.me_rbtn, R.layout.layout_me_guide_tips, new OnBaseCallback() {
                @Override
                public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                    marginInfo.bottomMargin = bottomMargin + rectF.height();
                }
            }, new OvalLightShape(0, 0, 15));
        }
        // Reached after any branch that prepared a guide, and also when the current tab matches no
        // branch.
        mHighLight.show();
    }

    private HighLight prepareHighLight() {
        // autoRemove is off, so the overlay stays until clickKnown removes it. intercept is on,
        // and enableNext lets chained highlights be stepped through one at a time.
        mHighLight = new HighLight(this)
                .autoRemove(false)
                .intercept(true)
                .enableNext();
        return mHighLight;
    }

    /**
     * Moves to the next chained highlight while one is showing and the library reports a next one.
     * In every other case it removes the overlay. It does nothing before any guide has been
     * prepared.
     */
    public void clickKnown(View view) {
        if (mHighLight == null) {
            return;
        }
        if (mHighLight.isShowing() && mHighLight.isNext()) {
            mHighLight.next();
        } else {
            mHighLight.remove();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(HuaweiConnectionFailedEvent event) {
        // Sticky, so a connection failure posted before registration is still resolved. Any result
        // comes back through onActivityResult, which forwards it to the same helper.
        HuaweiBean.getInstance().resolveError(this, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEventMc event) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the default handling, so the push helper sees every activity result.
        HuaweiBean.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    private void setMainTheme() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Pointcut
    public void onEvent(ArchiveEvent event) {
        // The name and file info are captured before the unarchive starts, so the completion
        // callback can use them later.
        final String displayName = event.getDisplayName();
        final FileInfo fileInfo = FileUtils.getFileInfoFromPath(event.getFilePath());
        // The manager is given the activity that is current at start. The completion callback
        // reads the current activity again, which may be a different one by then.
        ArchiveManager.getInstance().setActivity(AppManager.getCurrentActivity());
        ArchiveManager.getInstance().doUnArchive(fileInfo, "", new IArchiveListener() {
            @Override
            public void onStartArchive() {
            }

            @Override
            public void onProgressArchive(int progress, int total) {
            }

            @Override
            public void onEndArchive() {
                // FLAG_ACTIVITY_NEW_TASK is set so the start works from whichever activity is
                // current. The archive path and the display name are passed as extras.
                AppManager.getCurrentActivity().startActivity(new Intent(AppManager.getCurrentActivity(), FileActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("FILE_PATH", fileInfo.getArchivePath())
                        .putExtra("DISPLAY_NAME", displayName));
            }
        });

    }
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        // The key press is recorded for tracing before the default key-down handling.
        NBSActionInstrumentation.onKeyDownAction(paramInt, this.getClass().getName());
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    public void onRestart(){
      // The restart instrumentation wraps super.onRestart so the traced time covers it.
      NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
      super.onRestart();
      NBSAppInstrumentation.activityRestartEndIns();

    }
    public void onStart(){
      // The start is reported to the state monitor before super.onStart, and the end
      // instrumentation runs after it.
      NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
       super.onStart();
       NBSAppInstrumentation.activityStartEndIns();

    }

    public void onStop(){
      // The stop is reported to the state monitor before super.onStop.
      NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
      super.onStop();
    }
}
