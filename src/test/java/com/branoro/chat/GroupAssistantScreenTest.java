/*
 * Drives alice's app through the group message assistant from start to finish. First, two peers
 * message alice so that their sessions appear. Alice then opens the assistant from the messages
 * tab's add menu, picks bob and carol in the contact chooser, types one text and sends it. The
 * test waits until the assistant's list shows that text. It also waits until each peer's received
 * lines include one starting with "1/1 meeting at 3 ", which GroupScreenSetUp.got checks by
 * prefix.
 */
package com.branoro.chat;

import com.branoro.activity.ContactChooserActivity;
import com.branoro.assistant.activity.GroupMessageAssistantActivity;
import com.branoro.assistant.activity.GroupMessageSendActivity;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

/** The group message assistant from the messages tab's menu (a class of its own: ChatBean, which sends the text, is a singleton on the bus of the test that first made it). */
@RunWith(RobolectricTestRunner.class)
public class GroupAssistantScreenTest {
    private final AppDriver app = new ChatDriver();

    @Test
    public void theGroupAssistantSendsOneTextToEachChosenPersonAndListsIt() throws Exception {
        ChatScreensTest.signIn(app);
        Function<Object[], Object> bob = ChatScreensTest.peer("bob");
        Function<Object[], Object> carol = ChatScreensTest.peer("carol");
        // Each peer sends first and the test waits for the text in session_recycler, so that both
        // peers are among alice's sessions before the chooser opens.
        carol.apply(new Object[]{"send", "alice", "lunch?"});
        app.until(() -> ChatScreensTest.texts(app, "session_recycler").contains("lunch?"));
        bob.apply(new Object[]{"send", "alice", "hello alice"});
        app.until(() -> ChatScreensTest.texts(app, "session_recycler").contains("hello alice"));
        app.tap("btn_add").tap("view_group_assistant").until(GroupMessageAssistantActivity.class);
        // The chooser is switched to its contact_session_ll view, and the test waits until carol
        // is listed there before picking anyone.
        app.tap("create_group_message").until(ContactChooserActivity.class).tap("contact_session_ll").until(() -> app.texts().contains("carol"));
        ChatScreensTest.pick(app, "bob");
        ChatScreensTest.pick(app, "carol");
        app.tap("ok").until(GroupMessageSendActivity.class).type("group_message_input", "meeting at 3").tap("group_message_send");
        app.until(GroupMessageAssistantActivity.class).until(() -> app.texts().contains("meeting at 3"));
        app.until(() -> GroupScreenSetUp.got(bob, "1/1 meeting at 3 ") && GroupScreenSetUp.got(carol, "1/1 meeting at 3 "));
    }
}
