/*
 * Static helpers for the app's process, including system intents for dialing and app settings,
 * reading the current process name, and checking runtime permissions. It also builds localized
 * summaries of which permissions are granted. It keeps three lazily created thread pools that
 * RxJava code reaches as Schedulers. The chat pool can be shut down and is rebuilt on its next
 * use.
 */
package com.branoro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.ProcessType;
import com.branoro.im.sdk.manager.BasicThreadFactory;
import com.branoro.wrap.R;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 工具
 */
public class AppUtil {

    /**
     * 拨电话
     */
    public static void doCallAction(String phoneNumber, Context context) {
        // A null or empty number returns quietly without starting any activity.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // NEW_TASK is required because the context may not be an Activity.
        Uri uri = Uri.parse(String.format("tel:%s", phoneNumber));
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startInstalledAppDetailsActivity(final Activity context) {
        Intent intent = new Intent();
        // Opens the system details page for this app's own package. The two extra flags keep that
        // screen out of the back stack and out of recents.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String pkgName = context.getPackageName();
        intent.setData(Uri.parse("package:" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * 获取进程名
     **/
    public static String getProcessName() {
        try {
            // cmdline holds NUL-separated arguments. readLine returns the whole buffer, and trim
            // strips the trailing NULs, because they are below the space character.
            BufferedReader cmdLineReader = new BufferedReader(
                    new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
            String processName = cmdLineReader.readLine().trim();
            cmdLineReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ProcessType getProcess(Context context) {
        return AppUtil.getProcess(AppUtil.getProcessName(), context.getPackageName());
    }
    /**
     * Classifies by exact name match. With package "com.a", the process "com.a" is MAIN,
     * "com.a:tools" is TOOLS, and "com.a:push", null or empty is OTHER.
     */
    public static ProcessType getProcess(String processName, String packageName) {
        // 主进程名为包名
        ProcessType processType = ProcessType.OTHER;
        if (!TextUtils.isEmpty(processName)) {
            if (TextUtils.equals(processName, packageName)) {
                processType = ProcessType.MAIN;
            } else if (TextUtils.equals(processName, packageName + ":tools")) {
                processType = ProcessType.TOOLS;
            }
        }
        // The raw name is recorded on the result even when it is null or did not match.
        processType.setProcessName(processName);
        return processType;
    }

    /**
     * 查看是否就拥有所需权限
     */
    public static boolean hasPermission(Context context) {
        // Requires storage, phone state and location together; camera is not part of this check.
        return hasStoragePermission(context) && hasReadPhonePermission(context) && hasLocationPermission(context);
    }

    /**
     * 查看是否有拥有 存储权限
     */
    public static boolean hasStoragePermission(Context context) {
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                .PERMISSION_GRANTED;
    }

    /**
     * 查看是否有拥有电话状态权限
     */
    public static boolean hasReadPhonePermission(Context context) {
        // The device id is checked first; when it is empty, the result is false and the permission
        // check is skipped.
        return (!TextUtils.isEmpty(DeviceInfoUtil.getDeviceId(context))) && PermissionChecker.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager
                .PERMISSION_GRANTED;
    }

    /**
     * 查看是否有拥有位置权限
     */
    public static boolean hasLocationPermission(Context context) {
        // Both coarse and fine location must be granted.
        return PermissionChecker.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                .PERMISSION_GRANTED;
    }

    /**
     * 查看是否有拥有相机权限权限
     */
    public static boolean hasCameraPermission(Context context) {
        return PermissionChecker.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager
                .PERMISSION_GRANTED;
    }

    public static String getPermissionsAskMsg() {
        Context context = CommonApplication.getAppContext();

        final String success = context.getString(R.string.mc_permissions_success);
        final String failed = context.getString(R.string.mc_permissions_failed);

        final boolean hasStoragePermission = hasStoragePermission(context);
        final boolean hasReadPhonePermission = hasReadPhonePermission(context);
        final boolean hasLocationPermission = hasLocationPermission(context);

        String storageStatus = hasStoragePermission ? success : failed;
        String phoneStatus = hasReadPhonePermission ? success : failed;
        String locationStatus = hasLocationPermission ? success : failed;
        // Looks up the app name by the resource name "connect" in this package at runtime. If no
        // such string exists, getIdentifier yields 0 and getString throws.
        String appName = context.getString(CommonApplication.getAppContext().getResources().getIdentifier("connect", "string",context.getPackageName()));

        // Format arguments go in the order app name, storage, phone, location, each filled with
        // the success or failed text.
        return context.getString(R.string.mc_permissions_ask, appName, storageStatus, phoneStatus, locationStatus);
    }

    /**
     * Variant that reports camera and location only, using a different format string.
     */
    public static String getPermissionsAskMsg1() {
        Context context = CommonApplication.getAppContext();

        final String success = context.getString(R.string.mc_permissions_success);
        final String failed = context.getString(R.string.mc_permissions_failed);

        final boolean hasCameraPermission = hasCameraPermission(context);
        final boolean hasLocationPermission = hasLocationPermission(context);

        String cameraStatus = hasCameraPermission ? success : failed;
        String locationStatus = hasLocationPermission ? success : failed;
        String appName = context.getString(CommonApplication.getAppContext().getResources().getIdentifier("connect", "string",context.getPackageName()));

        return context.getString(R.string.mc_permissions_ask_sige, appName, cameraStatus, locationStatus);
    }
    /**
     * 创建一个单线程的定时任务线程池
     * @param threadName 线程池名字
     */
    public static ScheduledExecutorService createScheduledThreadPoolExecutor(String threadName){
        // One core thread, so scheduled tasks run one at a time, in due order, on threads built
        // with the given naming pattern and the daemon flag.
        ScheduledExecutorService singleThreadScheduledExecutor = new
                ScheduledThreadPoolExecutor(1,
                new BasicThreadFactory.Builder().namingPattern(threadName).daemon(true).build());
        return singleThreadScheduledExecutor;
    }



    /**
     * Shared by appPool(). The pool keeps 3 core threads, and SynchronousQueue hands each task
     * straight to a thread, so a new thread starts whenever none is idle. For example, 5
     * simultaneous tasks run on 5 threads, and after 60 seconds idle the pool shrinks back to 3.
     */
    private static ExecutorService cachedThreadPool;
    public static ExecutorService getAppThreadPool(){
        if(cachedThreadPool == null){
            cachedThreadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new BasicThreadFactory.Builder()
                            .namingPattern("App-Thread-pool-%d")
                            .daemon(true).build());
        }
        return cachedThreadPool;
    }

    /**
     * Configured like the app pool, but reached only through sessionPool().
     */
    private static ExecutorService sessionThreadPool;
    private static ExecutorService getSessionThreadPool(){
        if(sessionThreadPool==null){
            sessionThreadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new BasicThreadFactory.Builder()
                            .namingPattern("Session-Thread-pool-%d")
                            .daemon(true).build());
        }
        return sessionThreadPool;
    }

    /**
     * Configured like the app pool, but the only pool that closeChatThreadPool can drop.
     */
    private static ExecutorService chatThreadPool;
    private static ExecutorService getChatThreadPool(){
        if(chatThreadPool==null){
            chatThreadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new BasicThreadFactory.Builder()
                            .namingPattern("Chat-Thread-pool-%d")
                            .daemon(true).build());
        }
        return chatThreadPool;
    }

    /**
     * shutdown lets running and queued tasks finish. Clearing the field makes the next chatPool()
     * build a fresh executor, while Schedulers obtained earlier still wrap the old executor, which
     * rejects new tasks.
     */
    public static void closeChatThreadPool(){
        if(chatThreadPool!=null) {
            chatThreadPool.shutdown();
            chatThreadPool=null;
        }
    }

    /**
     * Each call wraps the same shared executor in a new Scheduler, so pool threads are shared
     * across callers.
     */
    public static Scheduler chatPool(){
        return Schedulers.from(getChatThreadPool());
    }

    public static Scheduler appPool(){
        return Schedulers.from(getAppThreadPool());
    }

    public static Scheduler sessionPool(){
        return Schedulers.from(getSessionThreadPool());
    }


}
