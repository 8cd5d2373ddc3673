/*
 * Logs in as alice, opens the Me tab and waits for her name. It then taps each entry and checks
 * which screen opens, going back to the main screen after each so the next tap lands on the tab
 * again. entries and screens are parallel arrays: the tap at index i must open screens[i]. The
 * Found tab's Help item is only checked to leave the main screen.
 */
package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;

import android.content.Context;
import android.widget.TextView;

import com.branoro.activity.FeedbackActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.MyFavoritesActivity;
import com.branoro.activity.MyQrCodeActivity;
import com.branoro.activity.SettingActivity;
import com.branoro.activity.VCardActivity;
import com.branoro.start.AppDriver;
import com.drarezo.mail.activity.NewMessageList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Me and Found tabs: the user, and what the entries open.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    @Test
    public void meAndFoundTabsOpenWhatTheirEntriesName() throws Exception {
        loggedIn(app, "alice", "alice123").tap("me_rbtn");
        app.until(() -> ((TextView) app.find("nav_name")).getText().toString().contains("Alice"));
        String[] entries = {"nav_head_img", "nav_setting", "nav_feedback", "nav_qr_code", "fav_layout"};
        Class<?>[] screens = {VCardActivity.class, SettingActivity.class, FeedbackActivity.class, MyQrCodeActivity.class, MyFavoritesActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // asSubclass turns the Class<?> into the Activity type that until expects, and fails
            // at run time if a listed class is not an Activity.
            app.tap(entries[i]).until(screens[i].asSubclass(android.app.Activity.class)).back().until(MainActivity.class);
        }
        app.tap("nav_my_email").until(NewMessageList.class).back().until(MainActivity.class);
        app.tap("found_rbtn").until(() -> app.texts().contains("Help"));
        app.tap("Help").until(() -> !(app.current() instanceof MainActivity));
    }
}
