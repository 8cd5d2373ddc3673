/*
 * Pins bob's chat and clears its messages from the settings screen. It then checks that the pin
 * holds: even after carol sends a newer message, bob's row stays above hers in the conversations
 * list. Carol logs in before the chat opens, so her client is ready to write once alice is back on
 * the main screen.
 */
package com.branoro.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.ChatSettingActivity;
import com.branoro.activity.MainActivity;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

/** A contact chat's settings: pinned on top, its messages cleared (a class of its own: the pin stays in the SDK's session store, which outlives a test). */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsScreenTest {
    private final AppDriver app = new ChatDriver();

    @Test
    public void settingsPinTheChatAndClearItsMessages() throws Exception {
        ChatScreensTest.signIn(app);
        Function<Object[], Object> carol = ChatScreensTest.peer("carol");
        ChatScreensTest.openChat(app, ChatScreensTest.peer("bob"));
        // check_stick_top is the pin switch on the settings screen.
        app.tap("action_setting").until(ChatSettingActivity.class).tap("check_stick_top");
        // OK confirms the clear, and going back must land on the chat, now without bob's greeting.
        app.tap("view_chat_setting_clear").tap("OK").back().until(ChatActivity.class);
        assertFalse(app.texts().contains("hello alice"));
        app.back().until(MainActivity.class);
        carol.apply(new Object[]{"send", "alice", "lunch?"});
        app.until(() -> ChatScreensTest.texts(app, "session_recycler").contains("lunch?"));
        // Without the pin, carol's newer message would put her row above bob's.
        assertTrue(ChatScreensTest.texts(app, "session_recycler").indexOf("bob") < ChatScreensTest.texts(app, "session_recycler").indexOf("carol"));
    }
}
