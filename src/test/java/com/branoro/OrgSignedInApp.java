package com.branoro;

import android.content.ComponentName;
import android.content.Intent;

import com.branoro.connect.BuildConfig;
import com.branoro.im.sdk.Client;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.PrivilegesInfo;
import com.branoro.map.sdk.MapSDK;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * SignedInApp as the organization module sees the application (IOrgContext, as ConnectApplication
 * answers it): signIn logs "uid" in on the IM socket, whose login hands out the session token and
 * contact access rules, and sets them on MapSDK as the app does after login.
 */
public class OrgSignedInApp extends SignedInApp implements IOrgContext {

    public static Client client;

    public static void signIn(String user, String password) throws Exception {
        StandIn.start();
        OrgSignedInApp app = (OrgSignedInApp) org.robolectric.RuntimeEnvironment.getApplication();
        uid = user;
        MapSDK.attach(app, BuildConfig.C_MAM_APPKEY, true, false);
        if (client == null)
            client = new Client(app);
        client.login(user, password);
        MapSDK.setUid(user);
        MapSDK.setAccessToken(MIMClient.getIMUserInfo().getAccessToken());
        // The downloader's service, bound in-process as Android binds it.
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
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
        return privileges == null || privileges.getContact_access() == null ? "[]" : privileges.getContact_access().toString();
    }
}
