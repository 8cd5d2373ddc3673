/*
 * Publishes version 9.0.0 to the app server through MeSupport's admin call, then drives carol's
 * login and the About screen until the update dialog offers it. Its OK leads to an entry in
 * app.elsewhere whose data URI names the apk. publish has to run before the login, because the
 * login already offers the update and the test dismisses that offer with Cancel. setUp runs
 * MeSupport.setUp before the test.
 */
package com.branoro.me;

import static com.branoro.start.StartTest.submit;
import static com.branoro.start.StartTest.toLogin;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.branoro.activity.GuidePageActivity;
import com.branoro.activity.SettingAboutActivity;
import com.branoro.common.sdk.util.URL;
import com.branoro.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Update: a newer version on the app server is offered, downloaded and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    /** Puts version 9.0.0 on the app server. */
    static void publish(boolean force) throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("version", "9.0.0");
        // buildNo is one above URL.APP_BUILD, so the published build is always above the build of
        // the running app.
        version.addProperty("buildNo", URL.APP_BUILD + 1);
        version.addProperty("releaseNote", "Faster");
        version.addProperty("forceUpdate", force);
        // The bundle is 4096 zero bytes uploaded as app.apk, and its file URL is what the final
        // assertion expects to end in .apk.
        version.addProperty("bundle", MeSupport.FILES + MeSupport.upload("app.apk", new byte[4096]));
        MeSupport.admin("mam-api/admin/version", "application/json", version.toString().getBytes());
    }

    @Test
    public void aNewerVersionDownloadsAndGoesToTheInstaller() throws Exception {
        publish(false);
        // This lets the package manager report that install requests are permitted, which the
        // hand-off to the installer depends on.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        // The login offers the update too: later; then the apps tab's first-time tips, OK.
        submit(toLogin(app), "carol", "carol123", true).until(() -> app.texts().contains("Cancel")).tap("Cancel").until(() -> app.texts().contains("OK")).tap("OK");
        app.tap("me_rbtn").tap("nav_setting").tap("setting_about_us_ll").until(SettingAboutActivity.class);
        // The About screen checks for the version again, so the test waits for both the text 9.0.0
        // and an open dialog before it confirms with OK.
        app.until(() -> app.texts().contains("9.0.0") && app.dialog() != null).tap("OK");
        // app.elsewhere fills once the download is handed on, and the data of its first entry must
        // end in .apk.
        app.until(() -> !app.elsewhere.isEmpty());
        assertTrue(app.elsewhere.get(0).getData().toString(), app.elsewhere.get(0).getData().toString().endsWith(".apk"));
        app.tap("setting_about_new_version_introduction").until(GuidePageActivity.class);
    }
}
