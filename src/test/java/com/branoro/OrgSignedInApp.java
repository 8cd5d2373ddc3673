package com.branoro;

import android.content.ComponentName;
import android.content.Intent;

import com.branoro.connect.BuildConfig;
import com.branoro.core.impl.Organization;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.im.sdk.Client;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.PrivilegesInfo;
import com.branoro.map.sdk.MapSDK;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * SignedInApp as the organization module sees the application (IOrgContext, as ConnectApplication
 * answers it): signIn logs "uid" in on the IM socket, whose login hands out the session token and
 * contact access rules, and sets them on MapSDK as the app does after login. The directory is
 * synced once per JVM (FileDownloader's service stays bound to the first test's app); later sign-ins
 * apply their user's access rules to it, as the tree screen does when the rules changed.
 */
public class OrgSignedInApp extends SignedInApp implements IOrgContext {

    public static Client client;
    /** The progress of the one sync: SyncOrganizationEvent percentages, then "done". */
    public static final List<Object> SYNC_EVENTS = new CopyOnWriteArrayList<>();

    public static void signIn(String user, String password) throws Exception {
        StandIn.start();
        // The cast requires the test's application to be an OrgSignedInApp.
        OrgSignedInApp app = (OrgSignedInApp) org.robolectric.RuntimeEnvironment.getApplication();
        // uid is set before login so getUid names the signing-in user during the sync.
        uid = user;
        MapSDK.attach(app, BuildConfig.C_MAM_APPKEY, true, false);
        // One Client per JVM: the first sign-in creates it, later ones log the previous user out
        // before logging in.
        if (client == null)
            client = new Client(app);
        else
            client.logout();
        client.login(user, password);
        MapSDK.setUid(user);
        // The token comes from the IM login, so this must follow client.login.
        MapSDK.setAccessToken(MIMClient.getIMUserInfo().getAccessToken());
        // The downloader's service, bound in-process as Android binds it.
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        Organization org = Organization.getInstance(app);
        // The sync runs only while SYNC_EVENTS is empty; clearing the list forces another.
        if (SYNC_EVENTS.isEmpty()) {
            Object recorder = new SyncRecorder();
            EventBus.getDefault().register(recorder);
            org.syncOrganization(true);
            // await gives up after about 10 s without failing, and the recorder is unregistered
            // either way.
            await(() -> SYNC_EVENTS.contains("done"));
            EventBus.getDefault().unregister(recorder);
        } else {
            // Only reapplies the signed-in user's access rules to the directory already synced.
            org.accessFilter();
        }
    }

    @Override
    public String getOrgServerUrl() {
        return BuildConfig.MC_IMM_API;
    }

    @Override
    public String getBaseAppKey() {
        return BuildConfig.C_MAM_APPKEY;
    }

    @Override
    public String getAccessToken() {
        return MapSDK.getAccessToken();
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getContactAccessList() {
        PrivilegesInfo privileges = MIMClient.getPrivileges();
        // No privileges or no contact_access gives "[]", so callers never get null.
        return privileges == null || privileges.getContact_access() == null ? "[]" : privileges.getContact_access().toString();
    }

    public static class SyncRecorder {
        @Subscribe
        public void onEvent(SyncOrganizationEvent event) {
            // Progress values are kept in arrival order, ahead of the "done" marker.
            SYNC_EVENTS.add(event.getProgress());
        }

        @Subscribe
        public void onEvent(HideSyncLoadingEvent event) {
            SYNC_EVENTS.add("done");
        }
    }
}
