/*
 * Opens bob's chat and the emoticon panel, then switches to its second tab and starts the package
 * download from the progress view. It waits for the package's "Hello" sticker, sends it, and waits
 * until bob's client holds a message of the sticker subtype.
 */
package com.branoro.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.TabLayout;

import com.branoro.activity.ChatActivity;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Function;

/** A sticker package added from the chat's emoticon panel, and one of its stickers sent (a class of its own: it downloads). */
@RunWith(RobolectricTestRunner.class)
public class ChatStickerScreenTest {
    private final AppDriver app = new ChatDriver();

    @Test
    public void aStickerOfAnAddedPackageIsSentFromTheChatsPanel() throws Exception {
        // Grants storage, phone-state and location permissions before signIn.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ChatScreensTest.signIn(app);
        Function<Object[], Object> bob = ChatScreensTest.peer("bob");
        bob.apply(new Object[]{"send", "alice", "hello alice"});
        app.until(() -> ChatScreensTest.texts(app, "session_recycler").contains("hello alice"));
        app.tap("bob").until(ChatActivity.class).tap("btn_expression");
        // Waits until all three panel tabs exist before the one at index 1 is selected.
        app.until(() -> ((TabLayout) app.find("tab_layout")).getTabCount() == 3);
        ((TabLayout) app.find("tab_layout")).getTabAt(1).select();
        // The half-second settle lets the selected tab's page show before its progress view is
        // tapped.
        app.settle(500).tap("progress").until(() -> app.texts().contains("Hello"));
        app.tap("Hello");
        // Builds the prefix bob's received lines start with, type 1 and the sticker subtype, for
        // example "1/<subtype> ", so any sticker body matches.
        String sticker = "1/" + MessageType.SubType.MESSAGE_CHAT_STICKER.getValue() + " ";
        app.until(() -> GroupScreenSetUp.got(bob, sticker));
    }
}
