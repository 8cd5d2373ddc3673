/*
 * Signs in as carol, whose login grants the chat and organization watermarks, and checks that both
 * places draw them. First every permission the package requests is granted. Alice then sends carol
 * a text so that a session exists, and opening it must give the chat recycler a watermark
 * background. Back on the main screen, the organization list's container must carry a
 * WaterMarkDrawable as its foreground.
 */
package com.branoro.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.OrganizationActivity;
import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.start.AppDriver;
import com.branoro.start.StartTest;
import com.branoro.widget.watermark.WaterMarkDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Carol's IM login grants the background watermarks (the data file's IM_BG_WATER_MARK and ORG_BG_WATER_MARK); the mark is
 * drawn from its text's measure, so graphics are native. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkTest {
    private final AppDriver app = new ChatDriver();

    @Test
    public void carolsChatAndOrganizationBackgroundsCarryTheWatermark() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The permissions come from the package's own info with GET_PERMISSIONS, so the grant
        // covers whatever the app declares.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        StartTest.loggedIn(app, "carol", "carol123").tap("message_rbtn");
        ChatScreensTest.peer("alice").apply(new Object[]{"send", "carol", "Hi carol"});
        app.until(() -> ChatScreensTest.texts(app, "session_recycler").contains("Hi carol"));
        app.tap("alice").until(ChatActivity.class);
        RecyclerView messages = ((PullToRefreshRecyclerView2) app.find("chat_recycler")).getRefreshableView();
        // Two WaterMarkDrawable classes are in play: the chat background is checked against the
        // commonui one by its full name, while the organization list uses the imported one.
        app.until(() -> messages.getBackground() instanceof com.branoro.commonui.widget.watermark.WaterMarkDrawable);

        app.back().until(MainActivity.class).tap("contact_rbtn").tap("Organization").until(OrganizationActivity.class);
        assertTrue(((FrameLayout) app.find("list_container")).getForeground() instanceof WaterMarkDrawable);
    }
}
