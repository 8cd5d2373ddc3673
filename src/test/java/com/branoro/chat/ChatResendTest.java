package com.branoro.chat;

import android.view.View;

import com.branoro.connect.R;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Function;

import standin.ImModule;

/** A class of its own: requests left waiting on the socket that went down hold the app's background queue for a while. */
@RunWith(RobolectricTestRunner.class)
public class ChatResendTest {

    /** With the IM socket down a text shows failed; once it is back, tapping the failed mark sends it again and bob gets it. */
    @Test
    public void aTextSentWhileTheServerIsDownShowsFailedAndIsResent() throws Exception {
        AppDriver app = new ChatDriver();
        ChatScreensTest.signIn(app);
        ChatScreensTest.openChat(app, ChatScreensTest.peer("bob"));
        ImModule.down();
        // Gives the app time to see the socket close, so the send below fails instead of going
        // out.
        app.settle(1000);
        app.type("edit_input_text", "anyone?").tap("button_send");
        // A visible message_state is the failed mark. It also takes the tap that resends.
        app.until(() -> app.texts().contains("anyone?")
                && ChatScreensTest.bubble(app, "anyone?").findViewById(R.id.message_state).getVisibility() == View.VISIBLE);
        ImModule.up();
        // Gives the app time to reconnect on its own before the resend is tapped.
        app.settle(3000);
        ChatScreensTest.bubble(app, "anyone?").findViewById(R.id.message_state).performClick();
        // "Unread" only shows once the server has taken the message.
        app.until(() -> "Unread".equals(ChatScreensTest.readState(app, "anyone?")));
        Function<Object[], Object> bob = ChatScreensTest.peer("bob"); // his SDK client, unlike the app's, does not reconnect by itself
        app.until(() -> ((List<?>) bob.apply(new Object[]{"received"})).toString().contains("anyone?"));
    }
}
