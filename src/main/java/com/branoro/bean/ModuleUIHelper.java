/*
 * Routes a tap on an app-store module to the right action, and builds the module dialogs and
 * button states. handleModuleClick and checkModule first pass the module through filter, which
 * handles the schedule, mail, news and action modules itself. Other modules go to openModule. It
 * launches an installed module as a web page or as another Android app, or starts a download
 * through the ModuleBean singleton, asking first when Wi-Fi is off. The helpers are static and
 * keep no state of their own; install and download state is read from ModuleInfo and ModuleBean on
 * each call.
 */
package com.branoro.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branoro.ConnectApplication;
import com.branoro.activity.ModuleDetailActivity;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.ProgressButton;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.util.SystemUtil;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.utils.MailUtil;
import com.branoro.utils.McEncryptor;
import com.branoro.web.WebAidlManger;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Static helpers only. filter matches the three constants against ModuleInfo.getIdentifier to pick
 * the modules that open built-in screens instead of being downloaded or launched.
 */
public class ModuleUIHelper {
    public static final String MODULE_SCHEDULE = "com.branoro.mission.schedule";
    public static final String MODULE_MAIL = "com.branoro.mission.mail";
    public static final String MODULE_NEWS = "com.branoro.news";

    /**
     * 应用点击逻辑
     *
     * @param activity
     * @param info
     */
    public static void handleModuleClick(@NonNull final FragmentActivity activity, @NonNull ModuleInfo info) {

        // A busy module ignores the tap and only shows the installing toast.
        if (info.isBusy()) {//应用忙，点击无效
            ToastBean.getInstance().showToast(R.string.app_installing);
            return;
        }

        // filter runs before the install check, so the special identifiers and action modules are
        // handled even when they are not installed.
        if (!filter(activity, info)) {
            return;//specially filter application
        }

        // Only an installed module with no pending update opens at once. An updatable or missing
        // one goes on to the update path below.
        if (!info.isUpdatable() && ModuleBean.getInstance(activity).isExits(info)) {//已安装，直接打开,需要检查
            openModule(activity, info);
            return;
        }

        // On Wi-Fi the update starts without asking. Off Wi-Fi, a module of type 1 is handed to
        // openModule, which asks before downloading if the module is not installed. Any other type
        // gets the update dialog.
        if (SystemUtil.isWifiConnected(activity)) {//wifi直接下载/更新
            ModuleBean.getInstance(activity).update(info);
        } else {
            if (1 == info.getModType()) {//原生应用直接打开
                openModule(activity, info);
            } else {//火箭应用弹框确定框
                showRocketUpdateDialog(activity, info);
            }
        }

    }

    /**
     * Returns false when it has already handled the module, telling callers to stop; true means
     * the caller should carry on opening it. The identifier checks come before the type check, so
     * a module with identifier MODULE_MAIL opens mail whatever its type.
     */
    public static boolean filter(@NonNull FragmentActivity activity, @NonNull ModuleInfo info) {

        if (TextUtils.equals(info.getIdentifier(), MODULE_SCHEDULE)) {//日程
            openSchedule(activity);
            return false;
        }

        if (TextUtils.equals(info.getIdentifier(), MODULE_MAIL)) {//邮件
            openMail(activity);
            return false;
        }

        if (TextUtils.equals(info.getIdentifier(), MODULE_NEWS)) {//火箭新闻
            openNews(activity);
            return false;
        }

        if(info.getModType() == ModuleInfo.MODTYPE_ACTION) {
            openAction(activity, info);
            return false;
        }


        return true;
    }

    private static void openAction(FragmentActivity activity, ModuleInfo info) {
        // The foreign URL of an action module is read as a JSON object, so
        // {"type":"ServiceNO","number":"12"} opens the service chat with sid 12. Bad JSON, or a
        // missing or non-numeric number, throws and is only printed. Any other type ends without
        // opening anything.
        try {
            String url = info.getForeignUrl();
            JSONObject json  = new JSONObject(url);
            String type = json.optString("type");
            switch (type) {
                case "ServiceNO":
                    openServiceNo(activity, Integer.parseInt(json.optString("number")));
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void openServiceNo(FragmentActivity activity, Integer sid) {
        Intent intent = new Intent(activity, ServiceChatActivity.class);
        intent.putExtra("sid", sid);
        activity.startActivity(intent);
    }

    /**
     * 打开日程
     *
     * @param context
     */
    public static void openSchedule(@NonNull Context context) {
        try {
            // The screen is found by an implicit action built from URL.APP_PACKAGE_NAME, so
            // whichever activity declares that action with the default category is opened. If none
            // does, startActivity throws and the toast reports the module as missing.
            Intent intent = new Intent();
            intent.setAction(URL.APP_PACKAGE_NAME + ".ScheduleActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastBean.getInstance().showToast(R.string.module_not_exist);
        }
    }

    /**
     * 打开邮件
     *
     * @param context
     * */

    public static void openMail(@NonNull Context context) {
        // Mail needs a signed-in user; with no current user from MapSDK, only an error toast is
        // shown.
        if (MapSDK.getCurrentUser() != null) {
            MailUtil.openMail(context);
        }
        else {
            ToastBean.getInstance().showToast(R.string.mc_get_user_info_error);
        }
    }

    /**
     * 打开新闻
     *
     * @param context
     * */

    public static void openNews(@NonNull Context context) {
        try {
            // The news screen is addressed by an explicit class name inside this app's own
            // package, so it opens only when that class exists in the installed app. Otherwise the
            // start fails and the toast is shown.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), "com.branoro.news.activity.NewsMainActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastBean.getInstance().showToast(R.string.module_not_exist);
        }
    }

    public static void openMideaChat(@NonNull Context context) {
        // Opens the fixed identifier through WebHelper with the same origin and user agent that
        // startUpForeignUrl uses for web modules.
        WebHelper.intent(context)
                 .identifier("com.branoro.msd.mideaChat")
                 .from(From.MAIN)
                 .userAgent(UserAgentType.AppStore)
                 .start();
    }

    @Deprecated
    public static void showDeleteConfirmDialog(@NonNull FragmentActivity context, ModuleInfo module) {
        // On confirm, the module is removed from favorites directly through ModuleBean. The
        // overload below hands the choice to a callback instead.
        McDialogFragment.newInstance(new AlertDialog.Builder(context)
                .setMessage(R.string.delete_app_confirm_tips)
                .setPositiveButton(com.branoro.wrap.R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ModuleBean.getInstance(context).removeFavorite(module);
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null).create())
                .show(context.getSupportFragmentManager());
    }

    /**
     * Receives the module the user confirmed for deletion; the dialog itself removes nothing.
     */
    public interface DeleteCallback {
        void onResult(ModuleInfo module);
    }

    public static void showDeleteConfirmDialog(@NonNull FragmentActivity activity, ModuleInfo module, DeleteCallback callback) {
        McDialogFragment.newInstance(new AlertDialog.Builder(activity)
                .setMessage(R.string.delete_app_confirm_tips)
                .setPositiveButton(com.branoro.wrap.R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null callback, the delete button only closes the dialog.
                        if (callback != null) {
                            callback.onResult(module);
                        }
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null).create())
                .show(activity.getSupportFragmentManager());
    }

    public static void showRocketUpdateDialog(@NonNull FragmentActivity context, @NonNull ModuleInfo module) {
        /*
         * 火箭应用需要更新才可打开
         * 更新跟下载是一样的操作，彻底覆盖升级。
         * */
        View view = LayoutInflater.from(context).inflate(R.layout.view_app_update_dialog, null);
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        View closeBtn = view.findViewById(R.id.close_btn);
        TextView appSizeView = (TextView) view.findViewById(R.id.app_size);
        TextView titleView = (TextView) view.findViewById(com.branoro.R.id.title);
        TextView contentView = (TextView) view.findViewById(com.branoro.wrap.R.id.content);
        TextView versionView = (TextView) view.findViewById(R.id.version);
        // The fragment is created before the listeners are attached, so each click handler can
        // dismiss it.
        final McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(context, R.style.AppUpdateDialog).setView(view).create());
        titleView.setText(context.getString(R.string.app_update_title_format, module.getName()));
        versionView.setText(context.getString(R.string.app_new_version_format, module.getVersion()));
        // The size is multiplied by 1024 before formatting, so a getSize of 500 passes 512000 to
        // FileUtil.convertFileSize.
        appSizeView.setText(context.getString(R.string.app_size_format, FileUtil.convertFileSize(module.getSize() * 1024)));
        contentView.setText(module.getReleaseNote());
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the update also closes the dialog.
                ModuleBean.getInstance(context).update(module);
                fragment.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dismiss();
            }
        });
        // When a version is already installed, the second button becomes an enter button that
        // opens it without updating and leaves the dialog open. Otherwise the button only closes
        // the dialog.
        if (ModuleBean.getInstance(context).isExits(module)) {
            cancelBtn.setText(R.string.app_update_dialog_enter);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleUIHelper.openModule(context, module);
                }
            });
        } else {
            cancelBtn.setText(R.string.app_update_dialog_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                }
            });
        }

        // A forced update hides the second button, leaving update and the close button as the only
        // ways out.
        if (module.isForceUpdate()) {
            cancelBtn.setVisibility(View.GONE);
        }
        fragment.show(context.getSupportFragmentManager());
    }

    /**
     * 禁用应用(仅微应用支持)需要提示
     * 添加应用提示需要添加
     *
     * @param context
     * @param module
     */
    public static boolean checkModule(@NonNull final FragmentActivity context, @NonNull final ModuleInfo module, final boolean finish) throws RemoteException {
        // The checks run in a fixed order. A banned module shows a notice and stops, then a module
        // that needs adding shows the add prompt and stops, and only then does filter run. Each
        // dialog path returns false at once; the activity is finished later, when a button is
        // pressed and finish is true.
        if (module.isDeprecated()) {
            McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.module_is_ban)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (finish) {
                                context.finish();
                            }
                        }
                    }).create());
            // Because the dialog is not cancelable, it can be closed only by its button, so the
            // finish flag is always applied.
            fragment.setCancelable(false);
            fragment.show(context.getSupportFragmentManager());
            return false;
        }

        // Hidden modules skip the add prompt. needFavoriteTip can throw RemoteException from the
        // remote module interface, and it propagates out of checkModule.
        if (!module.isHidden() && needFavoriteTip(module)) {//常用应用
            McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.module_add_tips)
                    .setPositiveButton(R.string.module_goto_add, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ModuleDetailActivity.start(context, module);
                            dialog.dismiss();
                            if (finish) {
                                context.finish();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (finish) {
                                context.finish();
                            }
                        }
                    }).create());
            fragment.setCancelable(false);
            fragment.show(context.getSupportFragmentManager());
            return false;
        }

        // Unlike the dialog paths, a module that filter handled finishes the activity whatever the
        // finish flag is.
        boolean result = filter(context, module);
        if (!result) {
            context.finish();
        }
        return result;
    }

    private static boolean needFavoriteTip(ModuleInfo module) throws RemoteException {
        // True when the module is not a favorite, or when it is a favorite and the remote IModule
        // reports it missing. The short-circuit || skips the remote call for non-favorites.
        return !module.isFavorite() || !WebAidlManger.getInterface().getIModule().isExits(module);
    }

    public static void openModule(@NonNull final FragmentActivity context, @NonNull final ModuleInfo module) {
        // Installed modules are launched by type and nothing is downloaded; an unknown type only
        // shows a toast.
        if (ModuleBean.getInstance(context).isExits(module)) {
            if (module.getModType() == ModuleInfo.MODTYPE_LOCAL || module.getModType() == ModuleInfo.MODTYPE_FOREIGN_URL) {
                // When the host package name contains that substring, local and URL modules open
                // through WebHelper with a share range of -100. Otherwise startUpForeignUrl opens
                // them without setting a share range.
                if (context.getPackageName().contains("com.tcl")) {
                    WebHelper.intent(context).identifier(module.getIdentifier())
                            .from(From.MAIN)
                            .userAgent(UserAgentType.AppStore)
                            .shareRange(-100)
                            .start();
                } else {
                    //url跳转
                    startUpForeignUrl(context, module);
                }
            } else if (module.getModType() == ModuleInfo.MODTYPE_FOREIGN_APP) {
                //app跳转
                startUpForeignApp(context, module);
            } else {
                ToastBean.getInstance().showToast(R.string.unknown_module);
            }
            return;
        }

        // Off Wi-Fi, a missing module is downloaded only after the user confirms; on Wi-Fi the
        // download starts at once below.
        if (!SystemUtil.isWifiConnected(context)) {
            McDialogFragment.newInstance(new AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.module_not_exits_tips)
                    .setPositiveButton(com.branoro.wrap.R.string.download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ModuleBean.getInstance(context).update(module);
                        }
                    }).setNegativeButton(android.R.string.cancel, null)
                    .create()).show(context.getSupportFragmentManager());
            return;
        }
        //如果没有下载，则进行下载应用
        ModuleBean.getInstance(context).update(module);
    }

    /**
     * 跳转第三方app
     *
     * @param context
     * @param module
     */
    public static void startUpForeignApp(@NonNull final FragmentActivity context, @NonNull final ModuleInfo module) {
        ModuleUIHelper.callForeignApp(context, module);
    }

    private static void startUpForeignUrl(@NonNull final FragmentActivity context, @NonNull final ModuleInfo module) {
        WebHelper.intent(context)
                .identifier(module.getIdentifier())
                .from(From.MAIN)
                .userAgent(UserAgentType.AppStore)
                .start();
    }

    /**
     * 拉起提供的应用
     *
     * @param context
     * @param module
     */
    public static void callForeignApp(@NonNull FragmentActivity context, @NonNull ModuleInfo module) {
        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into the no-associated-app toast.
            PackageInfo info = context.getPackageManager().getPackageInfo(module.getAndroidPackage(), 0);
            Intent toBeResolved = new Intent(Intent.ACTION_MAIN, null);
            toBeResolved.addCategory(Intent.CATEGORY_LAUNCHER);
            toBeResolved.setPackage(info.packageName);
            // Only launcher activities of that package are queried. An empty result makes
            // iterator.next throw, which ends in the same toast.
            List candidates = context.getPackageManager().queryIntentActivities(toBeResolved, 0);
            Iterator iterator = candidates.iterator();
            ResolveInfo resolveInfo = (ResolveInfo)iterator.next();
            if (resolveInfo != null) {
                // The launch intent is built again by scanning all launcher activities in
                // getAppOpenIntentByPackageName, and it carries the new-task flags set there.
                Intent intent = getAppOpenIntentByPackageName(context, module.getAndroidPackage());
                // For packages in isWhiteList, the user id and the stored password decrypted from
                // ConfigBean go into a DrarezoData. Gson turns it into JSON, McEncryptor encrypts
                // it, and it is attached as the drarezoData extra with encrypted set to true.
                // Debug builds log only the user id.
                if (isWhiteList(module.getAndroidPackage())) {
                    DrarezoData drarezo = new DrarezoData();
                    drarezo.user = MapSDK.getUid();
                    drarezo.pwd = AlgorithmUtil.MdCipher.decryptString(ConfigBean.getInstance().get("user_password"));
                    if (intent != null) {
                        String data = McEncryptor.encrypt(new Gson().toJson(drarezo));
                        intent.putExtra("drarezoData", data);
                        intent.putExtra("encrypted", true);
                        if (ConnectApplication.getInstance().isDebug()) {
                            MLog.d("Drarezo %s", drarezo.user);
                        }
                    }
                }
                // After handing off to the other app, the current activity is finished.
                context.startActivity(intent);
                context.finish();
            }
        } catch (Exception e) {
            ToastBean.getInstance().showToast(R.string.mc_no_install_associate_app);
        }

    }

    /**
     * Get the Intent of start app by packageName
     *
     * @param context
     * @param pkgName
     * @return
     */
    private static Intent getAppOpenIntentByPackageName(Context context, String pkgName) {
        // Uses the first launcher activity whose package matches pkgName. When several match, the
        // order returned by queryIntentActivities decides; with no match, null is returned.
        PackageManager packageManager = context.getPackageManager();
        Intent mainAction = new Intent(Intent.ACTION_MAIN);
        mainAction.addCategory(Intent.CATEGORY_LAUNCHER);
        mainAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        List<ResolveInfo> apps = packageManager.queryIntentActivities(mainAction, 1);
        String className = null;
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo ri = apps.get(i);
            if (ri.activityInfo.packageName.equals(pkgName)) {
                className = ri.activityInfo.name;
                break;// 找到直接break出循环
            }
        }

        if (TextUtils.isEmpty(className)) {
            return null;
        }
        // Setting the component makes the intent explicit while keeping the main action, launcher
        // category and new-task flags.
        mainAction.setComponent(new ComponentName(pkgName, className));

        return mainAction;
    }

    /**
     * An exact, case-sensitive match against three fixed package names; a null name gives false.
     */
    public static boolean isWhiteList(String packageName) {
        return TextUtils.equals(packageName, "com.tcl.cloud.client") ||
                TextUtils.equals(packageName, "com.branoro.mission.test") ||
                TextUtils.equals(packageName, "com.tsinglink.smartbuild");
    }

    /**
     * Gson uses these field names as JSON keys, so renaming a field changes the payload the
     * receiving app decrypts. flag always holds its fixed string.
     */
    private static class DrarezoData {
        public String flag = "MEIYUN";
        public String user;
        public String pwd;
    }

    /**
     * 更新
     *
     * @param data
     * @param button
     */
    public static void updateProgressButton(ModuleInfo data, ProgressButton button) {
        // The three download states are checked first and set only text and progress, not the
        // button state. The numbers are state values as returned by getState.
        if (data.getState() == 6) {
            button.setProgress(0f);
            button.setCurrentText(R.string.waiting);
        } else if (data.getState() == 5) {
            button.setCurrentText(com.branoro.wrap.R.string.downloading);
            // Download progress comes from the module tag, which must be an Integer; a null tag
            // shows 0.
            button.setProgress((Integer) (data.getTag() != null ? data.getTag() : 0));
        } else if (data.getState() == 2) {
            button.setProgress(100f);
            button.setCurrentText(R.string.install_app);
        } else {
            // Outside those states the order matters: not added wins over updatable, and updatable
            // wins over installed.
            if (!data.isFavorite()) {//未添加
                button.setState(0);
                button.setCurrentText(R.string.add_app);
            } else if (data.isUpdatable()) {//需要更新
                button.setState(0);
                button.setCurrentText(R.string.to_update);
            } else {//未下载或者已安装
                // State 3 alone is not enough to show open. ModuleBean must also find the module;
                // otherwise a download button is shown.
                if (data.getState() == 3) {//已安装
                    if (ModuleBean.getInstance(button.getContext()).isExits(data)) {
                        button.setState(3);
                        button.setCurrentText(R.string.open_app);
                        button.setCurrentText(R.string.open_app);
                    } else {
                        button.setState(0);
                        button.setCurrentText(com.branoro.wrap.R.string.download);
                    }
                } else {
                    // Any other state for an added, non-updatable module shows the update label.
                    button.setState(0);
                    button.setCurrentText(R.string.to_update);
                }
            }
        }
    }

    /**
     * Same download states as updateProgressButton, but an added module always offers removal,
     * with no open or update label.
     */
    public static void updateProgressButton4Category(ModuleInfo data, ProgressButton button) {
        if (data.getState() == 6) {
            button.setProgress(0f);
            button.setCurrentText(R.string.waiting);
        } else if (data.getState() == 5) {
            button.setCurrentText(com.branoro.wrap.R.string.downloading);
            button.setProgress((Integer) (data.getTag() != null ? data.getTag() : 0));
        } else if (data.getState() == 2) {
            button.setProgress(100f);
            button.setCurrentText(R.string.install_app);
        } else {
            if (!data.isFavorite()) {//未添加
                button.setState(0);
                button.setCurrentText(R.string.add_app);
            } else if (data.getState() == 3) {
                button.setState(3);
                button.setCurrentText(R.string.remove_app);
            } else {//未下载或者已安装
                button.setState(3);
                button.setCurrentText(R.string.remove_app);
            }
        }

        // This check runs last, so a fixed display type overrides every label set above, even
        // during a download.
        if (data.getDisplayType() == ModuleInfo.DISPLAY_TYPE_FIXED) {
            button.setState(4);
            button.setCurrentText(R.string.default_value);
        }

    }


    /**
     * Shows a tips dialog whose only button closes it.
     */
    public static void showAppstoreTipsDialog(@NonNull FragmentActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_app_tips_dialog, null);
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        final McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(activity, R.style.AppUpdateDialog).setView(view).create());
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dismiss();
            }
        });
        fragment.show(activity.getSupportFragmentManager());
    }
}
