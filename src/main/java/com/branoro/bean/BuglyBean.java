/*
 * Configures crash reporting and hot-patch and upgrade handling through the Bugly SDK. Callers get
 * a Builder from builder(), set the context, app key, process and package names, debug flag and
 * build metadata, then call init. init first sets the Beta hot-fix flags and listeners, then
 * builds a CrashReport.UserStrategy whose crash callback attaches user and build details to each
 * report, and finally starts CrashReport with that strategy. installTinker is a separate static
 * entry that delegates to Beta.installTinker.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.ProcessType;
import com.branoro.commonui.util.SystemUtil;
import com.branoro.utils.AppUtil;
import com.branoro.web.WebAidlManger;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BuglyBean {

    /**
     * Private, so the class is used only through its static methods and the nested Builder.
     */
    private BuglyBean(){

    }

    public static Builder builder(){
        return new Builder();
    }

    public static void installTinker(){
        Beta.installTinker();
    }

    /**
     * Collects settings in plain fields with no validation, so any value left unset is passed on
     * as null or false. Every setter returns this for chaining.
     */
    public static class Builder{
        private Context context;
        private String buglyKey, processName, packageName, buildApkTime, buildApkUser, buildApkBranch;
        private boolean isDebug;

        private Builder(){
        }

        public Builder context(Context context){
            this.context = context;
            return this;
        }

        public Builder key(String key){
            this.buglyKey = key;
            return this;
        }

        public Builder processName(String processName){
            this.processName = processName;
            return this;
        }

        public Builder packageName(String packageName){
            this.packageName = packageName;
            return this;
        }

        public Builder debug(boolean debug){
            isDebug = debug;
            return this;
        }

        public Builder buildApkTime(String buildApkTime){
            this.buildApkTime = buildApkTime;
            return this;
        }

        public Builder buildApkUser(String buildApkUser){
            this.buildApkUser = buildApkUser;
            return this;
        }

        public Builder buildApkBranch(String buildApkBranch){
            this.buildApkBranch = buildApkBranch;
            return this;
        }

        /**
         * The Beta flags and listeners are set before initCrashReport, so they are already in
         * place when the SDK starts. The strategy uses the package name as both channel and
         * package name, and the version name read through the given context.
         */
        public void init(){
            // In debug mode the builder's settings are logged through its toString.
            if (isDebug) MLog.d(toString());

            initTinker();
            // The context is used as given, without converting it to the application context.
            Context appContext = context;
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
            strategy.setAppChannel(packageName);
            strategy.setAppVersion(SystemUtil.getVersionName(appContext));
            strategy.setAppPackageName(packageName);

            // Called while a crash is being handled; the returned map is attached to that report
            // as extra key-value data.
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String
                        errorType, String errorMessage, String errorStack)
                {
                    LinkedHashMap map = new LinkedHashMap();

                    String crashTypeName;
                    // Turns the SDK's numeric crash type into a readable name, with values outside
                    // the listed constants becoming UNKNOWN. The number is kept too, so a Java
                    // crash is reported as "CRASHTYPE_JAVA_CRASH:" followed by its code.
                    switch (crashType)
                    {
                        case CrashReport.CrashHandleCallback.CRASHTYPE_JAVA_CATCH:
                            crashTypeName = "CRASHTYPE_JAVA_CATCH";
                            break;
                        case CrashReport.CrashHandleCallback.CRASHTYPE_JAVA_CRASH:
                            crashTypeName = "CRASHTYPE_JAVA_CRASH";
                            break;
                        case CrashReport.CrashHandleCallback.CRASHTYPE_NATIVE:
                            crashTypeName = "CRASHTYPE_NATIVE";
                            break;
                        case CrashReport.CrashHandleCallback.CRASHTYPE_U3D:
                            crashTypeName = "CRASHTYPE_U3D";
                            break;
                        case CrashReport.CrashHandleCallback.CRASHTYPE_ANR:
                            crashTypeName = "CRASHTYPE_ANR";
                            break;
                        case CrashReport.CrashHandleCallback.CRASHTYPE_COCOS2DX_JS:
                            crashTypeName = "CRASHTYPE_COCOS2DX_JS";
                            break;
                        case CrashReport.CrashHandleCallback.CRASHTYPE_COCOS2DX_LUA:
                            crashTypeName = "CRASHTYPE_COCOS2DX_LUA";
                            break;
                        case CrashReport.CrashHandleCallback.CRASHTYPE_BLOCK:
                            crashTypeName = "CRASHTYPE_BLOCK";
                            break;
                        default:
                            crashTypeName = "UNKNOWN";
                    }
                    String uid = null;
                    // In the main process the last uid comes from the application object; other
                    // processes ask for it over the AIDL interface, and a RemoteException leaves
                    // uid null, so the Username entry is null.
                    ProcessType type = AppUtil.getProcess(processName, packageName);
                    if (type == ProcessType.MAIN) {
                        uid = CommonApplication.getApp().getLastUid();
                    } else {
                        try {
                            uid = WebAidlManger.getInterface().getIApplication().getLastUid();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.isEmpty(CrashReport.getUserId()) && TextUtils.isEmpty(uid)) {
                        CrashReport.setUserId(uid);
                    }
                    map.put("CrashType", crashTypeName + ":" + crashType);
                    map.put("Username", uid);
                    // Besides the user, each report carries the permission prompt message, the
                    // current locale's language code and the three build fields given to the
                    // builder.
                    map.put("Permissions", AppUtil.getPermissionsAskMsg());
                    map.put("Language", SystemUtil.getCurrentLocale(context).getLanguage());
                    map.put("BuildApkTime", buildApkTime);
                    map.put("BuildApkUser", buildApkUser);
                    map.put("BuildApkBranch", buildApkBranch);
                    return map;
                }


                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String
                        errorType, String errorMessage, String errorStack)
                {
                    try
                    {

                        return "".getBytes("UTF-8");
                    }
                    catch (Exception e) {}
                    return null;
                }
            });
            // Starts crash reporting with the key and strategy, passing the debug flag as the
            // SDK's debug mode.
            CrashReport.initCrashReport(appContext, buglyKey, isDebug, strategy);
        }

        /**
         * Used for the debug log in init; lists the key, process and package names, debug flag,
         * and build time and user.
         */
        @Override
        public String toString() {
            return "BuglyBean " +
                    "Builder{" +
                    ", buglyKey='" + buglyKey + '\'' +
                    ", processName='" + processName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", isDebug=" + isDebug +
                    ", buildApkTime='" + buildApkTime + '\'' +
                    ", buildApkUser='" + buildApkUser + '\'' +
                    '}';
        }

        /**
         * Turns on hot-fix with automatic patch download and apply, and lets the SDK prompt the
         * user to restart once a patch is ready. The listeners set here only log events.
         */
        private void initTinker(){
            /**
             * 开启热更新
             */
            Beta.enableHotfix = true;
            /**
             * 设置自动下载补丁
             */
            Beta.canAutoDownloadPatch  = true;
            /**
             *  设置是否显示弹窗提示用户重启
             */
            Beta.canNotifyUserRestart = true;
            /**
             *  设置是否自动应用补丁
             */
            Beta.canAutoPatch = true;

            // Of these upgrade callbacks, only onUpgrading and onUpgradeNoVersion log anything;
            // the rest do nothing.
            Beta.upgradeStateListener = new UpgradeStateListener() {
                @Override
                public void onUpgradeSuccess(boolean isManual) {

                }

                @Override
                public void onUpgradeFailed(boolean isManual) {

                }

                @Override
                public void onUpgrading(boolean isManual) {
                    MLog.d("onUpgrading");

                }

                @Override
                public void onDownloadCompleted(boolean b) {

                }

                @Override
                public void onUpgradeNoVersion(boolean b) {
                    MLog.d("Bugly app upgrade : \u6700\u65b0\u7248\u672c");
                }

            };
            Beta.betaPatchListener = new BetaPatchListener() {
                @Override
                public void onPatchReceived(String patchFileUrl) {
                    MLog.d( "Tinker patchFileUrl: " + patchFileUrl);
                }

                @Override
                public void onDownloadReceived(long savedLength, long totalLength) {
                    // Progress as a whole percentage, guarded against a zero total and computed in
                    // long arithmetic; e.g. 512 of 2048 bytes gives 25, logged after the SDK's
                    // downloading notification text.
                    MLog.d( "Tinker onDownloadReceived: " + String.format(Locale.getDefault(),
                            "%s %d%%",
                            Beta.strNotificationDownloading,
                            (int) (totalLength==0? 0 : savedLength*100/totalLength)));
                }

                @Override
                public void onDownloadSuccess(String msg) {
                    MLog.d("Tinker patchFilePath: " + msg);
                }

                @Override
                public void onDownloadFailure(String msg) {
                    MLog.d( "Tinker onDownloadFailure: " + msg);
                }

                @Override
                public void onApplySuccess(String msg) {
                    MLog.d( "Tinker onApplySuccess: " + msg);
                }

                @Override
                public void onApplyFailure(String msg) {
                    MLog.d( "Tinker onApplyFailure: " + msg);
                }

                @Override
                public void onPatchRollback() {
                    MLog.d( "Tinker onPatchRollback");
                }
            };
        }

    }

}
