/*
 * Typing "@" opens the member picker, where bob and carol are mentioned before alice sends. Bob's
 * newest received line is then split into the message body and its id, and bob marks that id read.
 * The test waits for the bubble to show "1 unread", opens the read state screen from the bubble,
 * and checks the read and unread grids.
 */
package com.branoro.chat;

import static org.junit.Assert.assertEquals;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.GroupMemberActivity;
import com.branoro.activity.MessageReadStateActivity;
import com.branoro.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import standin.CameraStandIn;

/** Alice's group message mentioning bob and carol, read by bob: its read state, opened from its bubble, lists bob as read and carol as unread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class GroupReadStateScreenTest extends GroupScreenSetUp {
    @Test
    public void theReadStateScreenListsWhoReadAMentioningMessage() throws Exception {
        openGroup("Team A");
        app.type("edit_input_text", "@").until(GroupMemberActivity.class).until(() -> app.texts().contains("Bob"));
        app.tap("Bob").tap("Carol").tap("ok").until(ChatActivity.class).tap("button_send");
        app.until(() -> got(bob, "1/1 @Bob Li ") && got(carol, "1/1 @Bob Li "));
        List<?> lines = (List<?>) bob.apply(new Object[]{"received"});
        String line = (String) lines.get(lines.size() - 1);
        // Lines look like "1/1 <body> <id>". For "1/1 @Bob Li m7", index 4 skips "1/1 ", the body
        // ends before the last space ("@Bob Li"), and the id is "m7".
        String body = line.substring(4, line.lastIndexOf(' '));
        bob.apply(new Object[]{"read", "alice", line.substring(line.lastIndexOf(' ') + 1)});
        // One of the two mentioned members has read the message, so the bubble's read state should
        // settle on "1 unread".
        app.until(() -> "1 unread".equals(ChatScreensTest.readState(app, body)));
        ChatScreensTest.bubble(app, body).findViewById(R.id.message_read_state).performClick();
        app.until(MessageReadStateActivity.class).until(() -> ChatScreensTest.texts(app, "read_grid").contains("Bob Li"));
        assertEquals(Collections.singletonList("Carol Zhang"), ChatScreensTest.texts(app, "unread_grid"));
    }
}
