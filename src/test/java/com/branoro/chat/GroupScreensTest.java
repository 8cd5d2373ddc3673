package com.branoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.ChatSettingActivity;
import com.branoro.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Function;

/** The group jobs from the messages tab, with bob (owner) and carol as second SDK clients. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    private final AppDriver app = new ChatDriver();
    private Function<Object[], Object> bob;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        ChatScreensTest.signIn(app);
        bob = ChatScreensTest.peer("bob");
    }

    @Test
    public void scratch() throws Exception {
        Function<Object[], Object> carol = ChatScreensTest.peer("carol");
        String team = (String) bob.apply(new Object[]{"createGroup", "Team A", "alice", "carol"});
        bob.apply(new Object[]{"sendGroup", team, "welcome"});
        app.settle(3000);
        System.out.println("XX1 " + ChatScreensTest.texts(app, "session_recycler"));
        app.tap("Team A").until(ChatActivity.class).settle(1000);
        System.out.println("XX2 " + app.texts());
        app.type("edit_input_text", "hello team").tap("button_send").settle(2000);
        System.out.println("XX3 " + app.texts() + " bob " + bob.apply(new Object[]{"received"}) + " carol " + carol.apply(new Object[]{"received"}));
        app.tap("action_setting").until(ChatSettingActivity.class).settle(1000);
        System.out.println("XX4 " + app.texts());
        app.tap("chat_setting_member").settle(2000);
        System.out.println("XX5 " + app.current() + app.texts());
        app.back();
        app.tap("view_group_announcement").settle(2000);
        System.out.println("XX6 " + app.current() + app.texts());
        app.back();
        app.tap("view_chat_setting_qr").settle(2000);
        System.out.println("XX7 " + app.current() + app.texts());
        app.back();
        app.tap("group_quit").settle(3000);
        System.out.println("XX8 " + app.current() + app.texts() + " bob " + bob.apply(new Object[]{"received"}));
    }
}
