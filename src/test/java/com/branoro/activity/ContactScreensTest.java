package com.branoro.activity;

import android.content.ComponentName;
import android.content.Intent;

import com.branoro.SignedInApp;
import com.liulishuo.filedownloader.services.FileDownloadService;
import org.robolectric.Robolectric;
import static org.robolectric.Shadows.shadowOf;

import com.branoro.OrgSignedInApp;
import com.branoro.bean.LoginBean;
import com.branoro.bean.OrganizationBean;
import com.branoro.map.sdk.MapSDK;
import com.branoro.start.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The contact screens in the app (ConnectApplication), alice signed in and the directory synced
 * as the app's service does after login.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void signIn() throws Exception {
        standin.StandIn.start();
        LoginBean.getInstance().doLogin("alice", "alice123");
        app.until(() -> MapSDK.getAccessToken() != null);
        OrgSignedInApp.SYNC_EVENTS.clear();
        EventBus.getDefault().register(new OrgSignedInApp.SyncRecorder());
        // The downloader's service, bound in-process as Android binds it.
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class)));
        OrganizationBean.getInstance().syncOrganization(true);
        SignedInApp.await(() -> OrgSignedInApp.SYNC_EVENTS.contains("done"));
        System.out.println("SYNC " + OrgSignedInApp.SYNC_EVENTS);
    }

    private AppDriver open(Class<?> screen) throws Exception {
        return app.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private boolean shows(String text) {
        return app.texts().contains(text);
    }

    @Test
    public void organizationTreeOpensAtTheUsersDepartmentAndDrillsDown() throws Exception {
        open(OrganizationActivity.class).until(() -> shows("Bob"));
        assertTrue(shows("Company") && shows("Alice"));
        app.tap("Company").until(() -> shows("Sales"));
        app.tap("Sales").until(() -> shows("Carol"));
        app.back().until(() -> !shows("Carol"));
    }

    @Test
    public void smoke() throws Exception {
        Class<?>[] screens = {VCardActivity.class, SearchActivity.class, ContactChooserActivity.class,
                com.branoro.choose.activity.DepartChooseActivity.class, ContactBookActivity.class, MyFavoritesActivity.class,
                ContactBookChooserActivity.class, CommonSearchActivity.class};
        for (Class<?> c : screens) {
            AppDriver app = new AppDriver();
            try {
                app.open(new Intent(RuntimeEnvironment.getApplication(), c).putExtra("uid", "bob")).settle(3000);
                System.out.println("SCREEN " + c.getSimpleName() + " -> " + app.current().getClass().getSimpleName() + " " + app.texts());
            } catch (Throwable e) {
                System.out.println("SCREEN " + c.getSimpleName() + " FAILED " + e);
                e.printStackTrace(System.out);
            }
        }
    }
}
