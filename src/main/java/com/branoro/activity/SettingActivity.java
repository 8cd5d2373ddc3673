/*
 * Runs the settings screen. onCreate binds the views, then afterViews fills in the initial labels
 * and visibility, and addListener connects each row to a click method. Clearing the cache or
 * messages asks for confirmation in an McDialogFragment, does the file and database work on the
 * RxJava io scheduler, and updates the cache-size label on the main thread. Language and font size
 * are picked from an ActionSheet, and indexLan keeps the language label and the chosen position in
 * step. Logout goes through LoginBean's immediate logout callback, which posts a LogoutEvent,
 * tears down mail, conference and the ":tools" process, and finishes the screen.
 */
package com.branoro.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SystemBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.events.RefreshHomeUnreadEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.utils.ConferenceUtil;
import com.branoro.utils.FontSizeHelper;
import com.branoro.utils.MailUtil;
import com.branoro.widget.ActionSheet;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends McBaseActivity {
    /**
     * Used as the request code when opening SettingAboutActivity, and again in onActivityResult as
     * the result code that triggers logout when no intent data comes back.
     */
    private static final int BIND_PRIVACY = 2;

    @BindView(R.id.setting_share_ll)
    View settingShareLl;
    @BindView(R.id.setting_modify_password_ll)
    View settingModifyPasswordLl;
    @BindView(R.id.setting_modify_phone_num_ll)
    View settingModifyPhoneNumLl;
    @BindView(R.id.setting_account_ll)
    public View settingAccountLayout;
    @BindView(R.id.setting_phone_bind_ll)
    public View settingPhoneBindLl;
    @BindView(R.id.setting_nes_msg_ll)
    public View settingNesMsgLayout;
    @BindView(R.id.setting_cache_ll)
    View settingCacheLayout;
    @BindView(R.id.setting_cache_value)
    TextView settingCacheValue;
    @BindView(R.id.setting_font_size_ll)
    View settingFontSizeLayout;
    @BindView(R.id.setting_font_size_value)
    TextView settingFontSizeValue;
    @BindView(R.id.setting_about_us_ll)
    View settingAboutUsLayout;
    @BindView(R.id.mail_config_ll)
    public View mailConfigLayout;
    @BindView(R.id.setting_language_ll)
    public View settingLanguageLayout;
    @BindView(R.id.setting_language_value)
    public TextView settingLanguageValue;
    @BindView(R.id.setting_logout)
    View settingLogout;
    @BindView(R.id.setting_clear_ll)
    public View settingClearLayout;

    @BindView(R.id.setting_redpack_ll)
    View settingRedPackLayout;
    @BindView(R.id.setting_redpack_cb)
    CheckBox settingRedPackCheckbox;

    @BindView(R.id.setting_modify_password)
    public View settingModifyPassword; // 修改密码

    @BindView(R.id.setting_debug_web_ll)
    View settingDebugWebLayout;

    @BindView(R.id.setting_debug_native_ll)
    View settingDebugNativeLayout;

    /**
     * The title text, read in onCreate and set on the action bar in afterViews.
     */
    String settings;

    /**
     * Position in languages of the current language: 0 for English, 1 for Chinese, 2 for Japanese,
     * following the mapping in setLanguage and the switch in clickLanguage. The entries of
     * R.array.languages must be in this order or the label and the chosen locale will disagree.
     */
    public int indexLan;
    public String[] languages;

    /**
     * Enum constants in declaration order. clickFontSize relies on the action sheet position being
     * the same as the index into this array.
     */
    FontSizeHelper.FontSize[] fontSizes = FontSizeHelper.FontSize.values();

    ModuleBean moduleBean;
    ModuleDao moduleDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must come after setContentView so the @BindView fields resolve. afterViews and
        // addListener both dereference those fields, so they must run after this call.
        ButterKnife.bind(this);
        settings = getString(R.string.settings);
        // Loaded before afterViews because setLanguage indexes into this array.
        languages =getResources().getStringArray(R.array.languages);
        afterViews();
        addListener();
    }

    void afterViews() {
        moduleBean = ModuleBean.getInstance(context);
        moduleDao = ModuleDao.getInstance(context);
        getCustomActionBar().setTitle(settings);
        getCustomActionBar().showBottomLine(true);

        setLanguage();

        // Starts an asynchronous size count, so the cache label is filled in after onCreate
        // returns.
        handleCache();

        settingFontSizeValue.setText(FontSizeHelper.getCurFontSize().fontSizeTagRes);
        // The red-packet row is shown only when the last uid equals a non-empty entry of
        // R.array.auto_unpack. For example, with entries {"a1", "b2"} and last uid "b2", the loop
        // stops at the second entry and the row becomes visible.
        boolean canHasAutoUnpack = false;
        String[] autoUnpackArray = context.getResources().getStringArray(R.array.auto_unpack);
        if (autoUnpackArray.length > 0) {
            for (String uid : autoUnpackArray) {
                if (!TextUtils.isEmpty(uid) && uid.equals(application.getLastUid())) {
                    canHasAutoUnpack = true;
                    break;
                }
            }
        }
        settingRedPackLayout.setVisibility(View.GONE);
        settingRedPackLayout.setVisibility(canHasAutoUnpack ? View.VISIBLE : View.GONE);
        // The checkbox is set from config and its listener attached only when a last-login uid is
        // stored. Otherwise toggling it is not saved.
        if (!TextUtils.isEmpty(ConfigBean.getInstance().get("sys_last_login_uid"))) {
            settingRedPackCheckbox.setChecked(ConfigBean.getInstance().getBoolean("user_auto_repack"));
            settingRedPackCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Saves on every toggle, so there is no separate save step.
                    ConfigBean.getInstance().config("user_auto_repack", b);
                }
            });
        }

        // isModifySetting always returns false, so both the password and phone-number rows are
        // hidden. shareFriend likewise hides the share row.
        settingModifyPasswordLl.setVisibility(isModifySetting() ? View.VISIBLE : View.GONE);
        settingModifyPhoneNumLl.setVisibility(isModifySetting() ? View.VISIBLE : View.GONE);
        settingShareLl.setVisibility(shareFriend() ? View.VISIBLE : View.GONE);
    }

    void setLanguage() {
        String language = LocaleHelper.getLanguage(context);
        // Only the language code is compared, so any "zh" locale, including a traditional one,
        // maps to index 1. "ja" maps to 2, and everything else falls back to 0.
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), language)) {
            indexLan = 1;
        } else if (TextUtils.equals(Locale.JAPAN.getLanguage(), language)) {
            indexLan = 2;
        } else {
            indexLan = 0;
        }
        // Guards against an array shorter than expected. With a two-entry array and Japanese
        // selected, indexLan is 2 and the first entry is shown.
        settingLanguageValue.setText(indexLan >= languages.length ? languages[0] : languages[indexLan]);
    }

    void addListener() {
        // Each row delegates to a click method. The password action is attached both to
        // settingModifyPassword and to settingModifyPasswordLl.
        settingCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClearCache();
            }
        });

        settingModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickModifyPassword(SettingActivity.this);
            }
        });
        settingAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAccount();
            }
        });
        settingNesMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMessage();
            }
        });
        settingAboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAbout();
            }
        });

        // The mail row gets a listener and is shown only when the user has email access. Otherwise
        // it is hidden and no listener is set.
        if (UserAppAccessBean.getInstance().hasEmailAccess()) {
            mailConfigLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMailConfig();
                }
            });
            mailConfigLayout.setVisibility(View.VISIBLE);
        } else {
            mailConfigLayout.setVisibility(View.GONE);
        }
        settingLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLanguage();
            }
        });
        settingFontSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFontSize();
            }
        });
        settingLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLogout();
            }
        });
        settingClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClearMessage();
            }
        });

       /* 修改密码 */
        settingModifyPasswordLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickModifyPassword(SettingActivity.this);
            }
        });

        /* 修改手机号 */
        settingModifyPhoneNumLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickModifyPhoneNum(SettingActivity.this);
            }
        });

        /**分享给朋友*/
        settingShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share page in the app's web screen without a title bar.
                WebHelper.intent(v.getContext())
                        .from(From.WEB_NO_TITLE)
                        .url("https://share.example/app/#/")
                        .start();
            }
        });
    }

    void clickClearCache() {
        // Nothing is deleted until the positive button is pressed. The negative button has a null
        // listener, so it only dismisses the dialog.
        McDialogFragment.newInstance(
                new AlertDialog.Builder(this)
                    .setTitle(R.string.mc_setting_cache)
                    .setMessage(R.string.confirm_clear_cache)
                    .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            handleClearCache();
                        }
                    }).setNegativeButton(com.branoro.course.R.string.cancel, null)
                    .create()
        ).show(getSupportFragmentManager());
    }

    void clickClearMessage() {
        // Same confirmation pattern as clickClearCache, but the positive button also removes
        // sessions and messages through handleClearMessage.
        McDialogFragment.newInstance(
                new AlertDialog.Builder(this)
                        .setTitle(R.string.mc_setting_clear)
                        .setMessage(R.string.confirm_setting_clear)
                        .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                handleClearMessage();
                            }
                        }).setNegativeButton(com.branoro.course.R.string.cancel, null)
                        .create()
        ).show(getSupportFragmentManager());
    }

    void clickFontSize() {
        // Labels are built in fontSizes order, so the position of each label in the sheet is its
        // index into fontSizes.
        String[] strings = new String[fontSizes.length];
        for (int i = 0; i < fontSizes.length; i++) {
            strings[i] = getString(fontSizes[i].fontSizeTagRes);
        }
        ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                // Applies the size even when it equals the current one, then logs it and updates
                // the label.
                FontSizeHelper.setCurFontSize(fontSizes[index]);
                MLog.i("SETTING setFontSize:" + fontSizes[index]);
                settingFontSizeValue.setText(fontSizes[index].fontSizeTagRes);
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        };
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(strings)
                .setOtherButtonTextColor(0xFF666666)
                .setCancelableOnTouchOutside(true)
                .setListener(actionSheetListener).build()
                .show();
    }

    void clickAccount() {
        startActivity(new Intent(context, AccountAndSafeActivity.class));
    }

    void clickMessage() {
        startActivity(new Intent(context, SettingMessageActivity.class));
    }

    void clickAbout() {
        // The result is handled in onActivityResult, where a BIND_PRIVACY result code with no data
        // logs the user out.
        startActivityForResult(new Intent(context, SettingAboutActivity.class), BIND_PRIVACY);
    }

    void clickMailConfig() {
        // Resetting mail needs a current user. Without one, only an error toast is shown.
        if (MapSDK.getCurrentUser() != null) {
            MailUtil.resetMail(this);
        } else {
            ToastBean.getInstance().showToast(R.string.mc_get_user_info_error);
        }
    }

    void clickLanguage() {
        ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                // Choosing the language already in use does nothing, so no locale change and no
                // event.
                if (indexLan != index) {
                    indexLan = index;
                    // Reverses the mapping in setLanguage: 0 becomes "en", 1 becomes "zh", 2
                    // becomes "ja". An index above 2 sets no locale but still updates indexLan and
                    // the label and posts the event.
                    switch (indexLan) {
                        case 0:
                            // The locale is set on the application instance, not on this activity.
                            LocaleHelper.setLocale(ConnectApplication.getApp(), "en");
                            break;
                        case 1:
                            LocaleHelper.setLocale(ConnectApplication.getApp(), "zh");
                            break;
                        case 2:
                            LocaleHelper.setLocale(ConnectApplication.getApp(), "ja");
                            break;
                    }
                    settingLanguageValue.setText(languages[index]);
                    MdEvent.RefreshLanguageEvent event = new MdEvent.RefreshLanguageEvent();
                    // Announces the language change on the default EventBus so any subscriber can
                    // reload its text.
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        };
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(languages)
                .setOtherButtonTextColor(0xFF666666)
                .setCancelableOnTouchOutside(true)
                .setListener(actionSheetListener).build()
                .show();
    }

    void clickLogout() {
        // Logout starts only from the positive button. confirmLogout then shows a loading
        // indicator until the logout callback runs.
        McDialogFragment.newInstance(
                new AlertDialog.Builder(this)
                        .setTitle(com.branoro.wrap.R.string.sn_dialog_title)
                        .setMessage(com.branoro.wrap.R.string.logout_tips)
                        .setNegativeButton(com.branoro.course.R.string.cancel, null)
                        .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                confirmLogout();
                            }
                        })
                        .create()
        ).show(getSupportFragmentManager());
    }

    public void logout() {
    }

    /**
     * Walks the running processes and kills each one whose name matches exactly. If none matches,
     * nothing happens.
     */
    public void killProcess(String processName) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo app : appProcesses) {
            if (app.processName.equals(processName)) {
                killProcessByPid(app.pid);
            }
        }
    }

    private void killProcessByPid(int pid) {
        // Builds a shell command such as "kill -9 1234" for pid 1234 and waits for it. A non-zero
        // exit code is logged. An IOException is only printed, while an InterruptedException is
        // printed and logged.
        String command = "kill -9 " + pid + "\n";
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(command);
            if (process.waitFor() != 0) {
                MLog.e("exit value = " + process.exitValue());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            MLog.e(e);
        }
    }

    void handleClearCache() {
        // The value 1 only starts the chain and is ignored. Deletion runs in map on the io thread,
        // and the remaining size it returns is shown on the main thread.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Function<Integer, Long>() {
                    @Override
                    public Long apply(Integer integer) throws Exception {
                        handleClearCacheP();
                        return FileUtil.getAllSize(URL.CACHE_PATH);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long param) throws Exception {
                        // Glide's memory cache is cleared here on the main thread, while its disk
                        // cache was cleared in handleClearCacheP on the io thread, matching where
                        // Glide allows each call.
                        GlideApp.get(SettingActivity.this).clearMemory();
                        refreshCache(param);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    private void handleClearCacheP() {
        // Clears three caches in turn: the app cache directory, the IM file cache and Glide's disk
        // cache. All run inside the io-thread map in handleClearCache.
        FileUtil.deleteFile(URL.CACHE_PATH, false);
        MIMClient.getManager(FileManager.class).clearFileCache();
        GlideApp.get(SettingActivity.this).clearDiskCache();
    }

    void handleClearMessage() {
        // Same io-then-main pattern as handleClearCache. The io step also removes sessions,
        // messages and service data.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Function<Integer, Long>() {
                    @Override
                    public Long apply(Integer integer) throws Exception {
                        handleClearMessageP();
                        return FileUtil.getAllSize(URL.CACHE_PATH);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long param) throws Exception {
                        // Once the data is gone, posts a session change marked main-only and an
                        // unread count of 0, then shows a toast and refreshes the cache label.
                        SessionChangeEvent sessionChangeEvent = new SessionChangeEvent(null);
                        sessionChangeEvent.setOnlyMain(true);
                        EventBus.getDefault().post(sessionChangeEvent);
                        EventBus.getDefault().post(new RefreshHomeUnreadEvent(0));
                        ToastBean.getInstance().showToast(R.string.success_setting_clear);
                        refreshCache(param);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    private void handleClearMessageP() {
        FileUtil.deleteFile(URL.CACHE_PATH, false);
        MIMClient.getManager(FileManager.class).clearFileCache();
        try {
            // Any exception from deleting sessions is caught and ignored, so clearing messages and
            // service data still runs.
            MIMClient.getManager(SessionManager.class).delete();
        } catch (Exception e) {
        }
        // Runs after the session deletion attempt whatever its outcome.
        MIMClient.getManager(MessageManager.class).clearAllMessage();
        // 清除公共号消息与缓存
        ServiceBean.getInstance().clearData();
    }

    private void handleCache() {
        // Counts the cache size on the io thread. bindUntilEvent(DESTROY) drops the result if the
        // activity is destroyed first, so refreshCache never touches views after destroy.
        Flowable
                .fromCallable(new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        return FileUtil.getAllSize(URL.CACHE_PATH);
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long cacheSize) {
                        refreshCache(cacheSize);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MLog.e(throwable);
                    }
                });
    }

    void refreshCache(long cacheSize) {
        // Formats the byte count into readable text for the cache row.
        settingCacheValue.setText(FileUtil.convertFileSize(cacheSize));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any returning screen can trigger these branches. A result
        // with data and code 1 just finishes this screen. A result with no data and code 2
        // (BIND_PRIVACY) logs out and finishes once LoginBean reports success.
        if (data != null) {
            if (1 == resultCode) {
                finish();
            }
        } else if (resultCode == BIND_PRIVACY) {
            // Posts LogoutEvent, logs out of Countly, clears the mail config and leaves any video
            // conference. Unlike confirmLogout, it does not clear cookies, kill the tools process
            // or release ModuleBean.
            LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new LogoutEvent());
                    Countly.sharedInstance().logout();
                    ConnectApplication.getInstance().setMailConfig(null);
                    ConferenceUtil.exitVideoConference();
                    finish();
                }
            });
        }
    }

    private void confirmLogout() {
        // The indicator is hidden only inside onSuccess, just before finish.
        showLoading();

        YZLoginOut();

        LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
            @Override
            public void onSuccess() {
                // 清除所有服务号请求COOKIE
                SystemBean.getInstance().clearCookie(getBaseContext());
                EventBus.getDefault().post(new LogoutEvent());
                Countly.sharedInstance().logout();
                // 退出应用清除个人信息
                ConnectApplication.getInstance().setMailConfig(null);
                ConferenceUtil.exitVideoConference();

                // The process name is the package name plus ":tools", for example "pkg:tools" for
                // package "pkg". It is killed before ModuleBean is released and the screen
                // finishes.
                killProcess(getPackageName() + ":tools");
                ModuleBean.getInstance(SettingActivity.this).release();
                hideLoading();
                logout();
                finish();
            }
        });
    }

    private void YZLoginOut() {

    }

    private void clickModifyPhoneNum(Context context) {

    }

    private void clickModifyPassword(Context context) {

    }

    /**
     * Returns false, so afterViews hides both the password and phone-number rows.
     */
    private boolean isModifySetting() {
        return false;
    }

    /**
     * Returns false, so afterViews hides the share row.
     */
    private boolean shareFriend() {
        return false;
    }


}
