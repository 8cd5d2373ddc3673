package com.branoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.MainActivity;
import com.branoro.im.sdk.Peer;
import com.branoro.start.AppDriver;
import com.branoro.start.StartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The chat jobs from the main screen's messages tab, with bob (and carol) as second SDK clients. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    private final AppDriver app = new ChatDriver();
    private Function<Object[], Object> bob;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        StartTest.loggedIn(app, "alice", "alice123").tap("message_rbtn");
        bob = peer("bob");
    }

    static Function<Object[], Object> peer(String user) throws Exception {
        Function<Object[], Object> peer = Peer.start(RuntimeEnvironment.getApplication());
        peer.apply(new Object[]{"login", user, user + "123"});
        return peer;
    }

    /** Texts shown inside the view with this id name, in screen order. */
    static List<String> texts(AppDriver app, String name) {
        List<String> texts = new ArrayList<>();
        collect(app.find(name), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void conversationsListTheLastMessageAndUnreadCountNewestFirstAndOpeningOneClearsIt() throws Exception {
        Function<Object[], Object> carol = peer("carol");
        carol.apply(new Object[]{"send", "alice", "lunch?"});
        bob.apply(new Object[]{"send", "alice", "hello alice"});
        bob.apply(new Object[]{"send", "alice", "are you there"});
        app.until(() -> texts(app, "session_recycler").contains("are you there"));
        List<String> rows = texts(app, "session_recycler");
        assertEquals(rows.toString(), "bob", rows.get(1));
        assertEquals("2", rows.get(4));
        assertTrue(rows.indexOf("carol") > rows.indexOf("bob"));

        carol.apply(new Object[]{"send", "alice", "12:00 then"});
        app.until(() -> texts(app, "session_recycler").indexOf("carol") < texts(app, "session_recycler").indexOf("bob"));

        app.tap("bob").until(ChatActivity.class).until(() -> app.texts().contains("are you there"));
        assertTrue(app.texts().contains("hello alice"));
        bob.apply(new Object[]{"send", "alice", "still here"});
        app.until(() -> app.texts().contains("still here"));

        app.back().until(MainActivity.class);
        rows = texts(app, "session_recycler");
        int bobRow = rows.indexOf("bob");
        assertEquals("still here", rows.get(bobRow + 1));
        assertFalse(rows.toString(), rows.get(bobRow + 3).matches("\\d+"));
    }
}
