package com.branoro.me;

import static com.branoro.start.StartTest.submit;
import static com.branoro.start.StartTest.toLogin;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import com.branoro.activity.LoginActivity;
import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.commonui.AppManager;
import com.branoro.connect.BuildConfig;
import com.branoro.connect.R;
import com.branoro.start.AppDriver;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * Remote data erase: ordered for this device, it logs out, wipes the app's data and reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class DataEraseTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    @Test
    public void aRemoteEraseLogsOutWipesAndReportsBack() throws Exception {
        String device = DeviceInfoUtil.getDeviceId(context);
        // The erase order is keyed by this device's id and the app key, so the app finds it for
        // this device.
        int id = MeSupport.admin("mam-api/admin/dataErase/order?deviceId=" + device + "&appKey=" + BuildConfig.C_MAM_APPKEY, null, null).get("id").getAsInt();
        // Logging in picks up the order, and the login screen then shows the erasing message.
        submit(toLogin(app), "alice", "alice123", true)
                .until(() -> app.current() instanceof LoginActivity && app.texts().contains(context.getString(R.string.mc_erasing_data)));
        // A file of the app's own that the wipe must remove.
        File mine = new File(context.getFilesDir(), "notes.txt");
        mine.createNewFile();
        // The erase job restarts the app when screens are open, which would end this process.
        AppManager.getActivityStack().clear();
        // The login screen schedules the erase 2 s after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        runScheduledJobs();
        // The report back is checked through the order's state on the server.
        app.until(() -> "complete".equals(MeSupport.admin("mam-api/admin/dataErase/state?id=" + id, null, null).get("state").getAsString()));
        assertFalse(mine.exists());
    }

    /** Runs the jobs handed to the system's job scheduler, as the system does when they are due. */
    private void runScheduledJobs() {
        // A created job service that the jobs run in, as the system would provide.
        Service service = Robolectric.buildService(PlatformJobService.class).create().get();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            JobProxy.Common common = new JobProxy.Common(service, new JobCat("test"), job.getId());
            JobRequest request = common.getPendingRequest(true, true);
            // A pending job without a matching request is skipped.
            if (request != null) {
                common.executeJobRequest(request, null);
            }
        }
    }
}
