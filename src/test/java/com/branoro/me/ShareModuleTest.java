/*
 * Logs in as bob, opens the Share module from the apps tab and plays its page's
 * MideaCommon.showShare call with a title, subtitle, link and shareRange 2. It checks that the
 * share screen received the link as its url extra. It also checks that the screen shows
 * share_connect_layout, the entry ShareTest taps to send to a chat.
 */
package com.branoro.me;

import static com.branoro.fragment.AppsTabTest.appsTab;
import static com.branoro.fragment.ModuleOpenTest.opened;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.branoro.activity.ShareActivity;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share module of the apps tab: its page's call opens the share screen for its link. */
@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void theModulesPageSharesItsLink() throws Exception {
        MeSupport.setUp();
        String link = MeSupport.SERVER + "help/index.html";
        opened(appsTab(app, "bob", "bob123"), "Share", "com.app.share")
                .cordova("MideaCommon", "showShare", "[{\"title\":\"Help\",\"subTitle\":\"How to use the app\",\"url\":\"" + link + "\",\"shareRange\":2}]")
                .until(ShareActivity.class);
        assertEquals(link, app.current().getIntent().getStringExtra("url"));
        assertEquals(View.VISIBLE, app.find("share_connect_layout").getVisibility());
    }
}
