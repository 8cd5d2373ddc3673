package com.branoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.branoro.activity.ChatFileActivity;
import com.branoro.activity.MainActivity;
import com.branoro.connect.R;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.Function;

import standin.StandIn;

/** A file bob sends shows in alice's chat; its screen downloads it, then opens it; the conversations list previews it as a file (a class of its own: it downloads). */
@RunWith(RobolectricTestRunner.class)
public class ChatReceivedFileTest {

    @Test
    public void aFileFromBobDownloadsOnItsScreenAndOpens() throws Exception {
        AppDriver app = new ChatDriver();
        ChatScreensTest.signIn(app);
        Function<Object[], Object> bob = ChatScreensTest.peer("bob");
        ChatScreensTest.openChat(app, bob);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        Files.write(file.toPath(), "minutes of the meeting".getBytes());
        bob.apply(new Object[]{"sendFile", "file", "alice", file.getPath()});
        app.until(() -> app.texts().contains("minutes.txt"));
        file.delete(); // both run in one app here: alice's copy must come down
        app.tap("minutes.txt").until(ChatFileActivity.class);
        // Confirm answers the prompt shown when downloading off Wi-Fi.
        app.until(() -> app.texts().contains("Download")).tap("Download").tap("Confirm"); // not on Wi-Fi here
        app.until(() -> app.texts().contains("Open")).tap("Open");
        // The last intent sent outside the app is the viewer request made by Open.
        Intent open = app.elsewhere.get(app.elsewhere.size() - 1);
        assertEquals(Intent.ACTION_VIEW + " text/plain", open.getAction() + " " + open.getType());
        // The intent carries a URI for the resolver rather than a path. Reading through it proves
        // the downloaded copy is served.
        try (InputStream in = app.current().getContentResolver().openInputStream(open.getData())) {
            assertEquals("minutes of the meeting", new String(StandIn.readAll(in)));
        }
        // Backs out through the file screen and the chat to the conversations list.
        while (!(app.current() instanceof MainActivity)) {
            app.back();
        }
        // The list's preview for a file is its type label, not the file name.
        assertTrue(ChatScreensTest.texts(app, "session_recycler").contains(app.current().getString(R.string.message_session_type_file)));
    }
}
