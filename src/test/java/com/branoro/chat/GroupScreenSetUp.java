package com.branoro.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.MainActivity;
import com.branoro.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Function;

/**
 * Alice in the app from the messages tab, bob (the owner of the groups he makes) and carol as second SDK clients.
 * Group screen tests that each need an application of their own (the downloader's service serves one a JVM) are
 * classes of their own on this set-up.
 */
abstract class GroupScreenSetUp {
    final AppDriver app = new ChatDriver();
    Function<Object[], Object> bob;
    Function<Object[], Object> carol;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        ChatScreensTest.signIn(app);
        bob = ChatScreensTest.peer("bob");
        carol = ChatScreensTest.peer("carol");
    }

    @After
    public void tearDown() throws Exception {
        while (!(app.current() instanceof MainActivity)) {
            app.back();
        }
    }

    /** Bob makes the group with alice and carol and greets it; alice opens it from her list. */
    String openGroup(String name) throws Exception {
        String team = (String) bob.apply(new Object[]{"createGroup", name, "alice", "carol"});
        bob.apply(new Object[]{"sendGroup", team, "welcome"});
        app.until(() -> ChatScreensTest.texts(app, "session_recycler").contains("bob: welcome"));
        app.tap(name).until(ChatActivity.class).until(() -> app.texts().contains("welcome"));
        return team;
    }

    static boolean got(Function<Object[], Object> peer, String prefix) {
        for (Object line : (List<?>) peer.apply(new Object[]{"received"})) {
            if (((String) line).startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
