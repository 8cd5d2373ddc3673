/*
 * Runs a background job that wipes the app's internal and external data when an erase task id is
 * stored under KEY in the default preferences. After wiping, it reports success, or the collected
 * error text, for that task id to the map REST client. On success it clears all default
 * preferences and, if any activity is open, restarts the app through an alarm. Static helpers
 * schedule the job with a delay or at once, cancel it, and test whether a request is stored.
 */
package com.branoro.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.drarezo.http.rx.McObserver;
import com.branoro.activity.SplashActivity;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.commonui.AppManager;
import com.branoro.events.ShowLoadingDialogEvent;
import com.branoro.map.sdk.MapSDK;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe：数据清除JOB
 */

public class DataEraseJob extends Job {
    public static final String TAG = "DataEraseJob";
    public static final String KEY = "DataErase";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull final Params params) {
        // A stored value of -1 means no request; any other value is the task id read below.
        boolean isEraseDataRequest = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(KEY, -1) != -1;
        boolean internalComplete = false;
        boolean externalComplete = false;
        boolean complete = false;
        final StringBuilder sb = new StringBuilder();
        final int taskId = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(KEY, -1);
        if (isEraseDataRequest) {
            try {
                FileUtil.clearApplicationData(getContext());
                internalComplete = true;
            } catch (Exception e) {
            }

            try {
                // An unmounted removable card has nothing to erase, so it counts as done.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
                    externalComplete = true;
                } else {
                    FileUtil.clearExternalApplicationData(getContext());
                    externalComplete = true;
                }
            } catch (Exception e) {
            }

            if (!internalComplete) {
                sb.append("delete internal data error;");
            }

            if (!externalComplete) {
                sb.append("delete external data error;");
            }

            complete = internalComplete && externalComplete;
            // Sends the outcome for taskId to the server. The job's return value does not depend
            // on whether this report succeeds, and report failures are only logged.
            Observable.just(complete)
                    .concatMap(new Function<Boolean, ObservableSource<com.drarezo.http.result.Result>>() {
                        @Override
                        public ObservableSource<com.drarezo.http.result.Result> apply(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                return MapSDK.provideMapRestClient(getContext()).dataEraseComplete(taskId);
                            } else {
                                return MapSDK.provideMapRestClient(getContext()).dataEraseError(taskId, sb.toString());
                            }
                        }
                    })
                    .subscribe(new McObserver<com.drarezo.http.result.Result>(getContext()) {
                        @Override
                        public void onSuccess(com.drarezo.http.result.Result result) throws Exception {
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            MLog.e(throwable);
                        }

                        @Override
                        public void report(Context context, Throwable throwable) {
                        }
                    });

        }
        // True when there was no request or both wipes finished. A failed wipe returns RESCHEDULE
        // so the job runs again, and the loading dialog is not hidden.
        boolean result = ((isEraseDataRequest && complete) || !isEraseDataRequest);
        if (result) {
            EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
        }
        if (complete) {
            //重置
            PreferenceManager.getDefaultSharedPreferences(getContext())
                    .edit()
                    .clear()
                    .apply();
            // Clearing the preferences removes KEY, so later runs see no request. The restart only
            // happens while activities are on the stack; an empty stack skips it.
            if (!AppManager.getActivityStack().empty()) {
                restartApp(getContext());
            }
        }
        return result ? Result.SUCCESS : Result.RESCHEDULE;
    }

    public static void scheduleJob() {
        // Waits 30 to 40 seconds and needs a connected network, because the outcome report goes to
        // the server.
        new JobRequest.Builder(TAG)
                .setExecutionWindow(TimeUnit.SECONDS.toMillis(30), TimeUnit.SECONDS.toMillis(40))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .build()
                .schedule();
    }

    /**
     * 立即调度JOB
     */
    public static void scheduleJobImmediately() {
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }

    public static boolean enable(Context ctx) {
        // Unlike onRunJob, a missing key defaults to 0 here, so absence means disabled while a
        // stored -1 counts as enabled.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(KEY, 0) != 0;
    }

    public static void cancelAll() {
        JobManager.instance().cancelAllForTag(TAG);
    }

    private void restartApp(Context context) {
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 123456, so the
        // fresh launch intent is the one used.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 123456, new Intent(context, SplashActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mgr != null) {
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent); //重启应用，得注意
        }
        // Ends the process right after setting the alarm; the splash screen starts again about 100
        // ms later.
        System.exit(0);
    }
}
