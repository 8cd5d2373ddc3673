/*
 * Drives the app's chat screens under Robolectric while extra IM clients from Peer.start act as
 * bob and carol, each a function that takes a command array whose first element names the action.
 * setUp signs alice in on the messages tab and logs bob in, so each test starts on the
 * conversations list. The tests then work through that list, a chat, its popup menu, the contact
 * chooser and the history, waiting with until because the app updates asynchronously, and tearDown
 * backs out to the main screen. The static helpers are shared with the other chat test classes,
 * which pass their own AppDriver.
 */
package com.branoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.ChatRecordActivity;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.activity.GuidePageActivity;
import com.branoro.activity.LoginActivity;
import com.branoro.activity.MainActivity;
import com.branoro.connect.R;
import com.branoro.im.sdk.Peer;
import com.branoro.start.AppDriver;
import com.branoro.start.StartTest;

import org.junit.After;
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
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver app = new ChatDriver();
    private Function<Object[], Object> bob;

    /**
     * Alice reaches the messages tab before bob logs in, so each test starts on the conversations
     * list.
     */
    @Before
    public void setUp() throws Exception {
        signIn(app);
        bob = peer("bob");
    }

    /** Alice on the main screen's messages tab (the permissions the app declares granted, as the user allows them): logged in at the first start, by herself at the next. */
    static void signIn(AppDriver app) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // requestedPermissions is only filled in when the package info is read with
        // GET_PERMISSIONS; without the flag it is null.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Waits for whichever start screen comes first: the guide or the login screen when no
        // session is kept, the main screen when one is.
        app.launch().until(() -> app.current() instanceof MainActivity || app.current() instanceof GuidePageActivity
                || app.current() instanceof LoginActivity);
        // The guide and the login screen both go through StartTest.loggedIn with alice's
        // credentials.
        if (!(app.current() instanceof MainActivity)) {
            StartTest.loggedIn(app, "alice", "alice123");
        }
        // The messages tab is tapped by its id name once the main screen has had a second to
        // settle.
        app.settle(1000).tap("message_rbtn");
    }

    /** Leaves the chat and the screens above it, as the user would, so it does not count as open in the next test. */
    @After
    public void tearDown() throws Exception {
        // Backs out one screen at a time, because a chat may sit under its settings, history or
        // chooser screens.
        while (!(app.current() instanceof MainActivity)) {
            app.back();
        }
    }

    static Function<Object[], Object> peer(String user) throws Exception {
        // Every peer logs in with its name plus "123" as the password; "bob", for example, becomes
        // "bob123".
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
        // A hidden or gone view hides its whole subtree, even children that are themselves
        // VISIBLE. Empty TextViews are skipped so that list positions count only shown text.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            // Depth-first walk: a view's own text comes before its children's, and children follow
            // their index order. This is the order that fixed row positions such as rows.get(1)
            // depend on.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void conversationsListTheLastMessageAndUnreadCountNewestFirstAndOpeningOneClearsIt() throws Exception {
        // Carol writes first, so bob's two later messages make his row the newest.
        Function<Object[], Object> carol = peer("carol");
        carol.apply(new Object[]{"send", "alice", "lunch?"});
        bob.apply(new Object[]{"send", "alice", "hello alice"});
        bob.apply(new Object[]{"send", "alice", "are you there"});
        app.until(() -> texts(app, "session_recycler").contains("are you there"));
        List<String> rows = texts(app, "session_recycler");
        // The whole list is the failure message, so a layout shift shows what each position holds.
        // Bob's name is expected at index 1 and his unread count "2", one for each of his two
        // messages, at index 4.
        assertEquals(rows.toString(), "bob", rows.get(1));
        assertEquals("2", rows.get(4));
        assertTrue(rows.indexOf("carol") > rows.indexOf("bob"));

        // A newer message from carol moves her row back above bob's.
        carol.apply(new Object[]{"send", "alice", "12:00 then"});
        app.until(() -> texts(app, "session_recycler").indexOf("carol") < texts(app, "session_recycler").indexOf("bob"));

        // Waits for bob's newest message, then checks that the older one is loaded too.
        app.tap("bob").until(ChatActivity.class).until(() -> app.texts().contains("are you there"));
        assertTrue(app.texts().contains("hello alice"));
        // A message that arrives while the chat is open shows in it directly.
        bob.apply(new Object[]{"send", "alice", "still here"});
        app.until(() -> app.texts().contains("still here"));

        app.back().until(MainActivity.class);
        rows = texts(app, "session_recycler");
        // Positions are taken relative to bob's name because his row may no longer be at the top.
        int bobRow = rows.indexOf("bob");
        assertEquals("still here", rows.get(bobRow + 1));
        // The count sat three places after the name (index 4 against name index 1). With the chat
        // opened, that position must no longer be a number.
        assertFalse(rows.toString(), rows.get(bobRow + 3).matches("\\d+"));
    }

    @Test
    public void aReceivedMessageReadInItsChatLeavesNoCountOnTheRowOrTheTab() throws Exception {
        bob.apply(new Object[]{"send", "alice", "one"});
        // isShown also requires every ancestor to be visible, so the tab badge has to be really on
        // screen.
        app.until(() -> texts(app, "session_recycler").contains("1") && app.find("message_count_tv").isShown());
        app.tap("one").until(ChatActivity.class);
        // Reading the message in its chat clears both the row's count and the tab badge.
        app.back().until(MainActivity.class).until(() -> !texts(app, "session_recycler").contains("1") && !app.find("message_count_tv").isShown());
    }

    private void openBobsChat() throws Exception {
        openChat(app, bob);
    }

    /** Bob writes first; alice opens his chat from the list. */
    static void openChat(AppDriver app, Function<Object[], Object> bob) throws Exception {
        // Bob writes first so alice has a session row with his name to tap.
        bob.apply(new Object[]{"send", "alice", "hello alice"});
        app.until(() -> texts(app, "session_recycler").contains("hello alice"));
        app.tap("bob").until(ChatActivity.class).until(() -> app.texts().contains("hello alice"));
    }

    /** The row of the chat bubble showing this text. */
    private View bubble(String text) {
        return bubble(app, text);
    }

    static View bubble(AppDriver app, String text) {
        View view = app.find(text);
        // findViewById also matches the view itself, so the climb stops at the first ancestor, or
        // the view itself, that holds the head_image view, which is the whole message row.
        while (view.findViewById(R.id.head_image) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private String readState(String text) {
        return readState(app, text);
    }

    static String readState(AppDriver app, String text) {
        TextView state = bubble(app, text).findViewById(R.id.message_read_state);
        // A hidden label gives "", so callers waiting for "Unread" or "Read" simply keep polling.
        return state.getVisibility() == View.VISIBLE ? state.getText().toString() : "";
    }

    @Test
    public void bobShowsOnlineAndATextSentToHimIsSentThenRead() throws Exception {
        openBobsChat();
        // The status text bob's login gives in the chat title, with its trailing space.
        app.until(() -> app.texts().contains("[Online on the phone] "));
        app.type("edit_input_text", "hi bob").tap("button_send");
        app.until(() -> app.texts().contains("hi bob") && "Unread".equals(readState("hi bob")));
        // Once delivered, both the sending spinner and the failed mark are gone, and the input box
        // is emptied.
        assertEquals(View.GONE, bubble("hi bob").findViewById(R.id.message_progress).getVisibility());
        assertEquals(View.GONE, bubble("hi bob").findViewById(R.id.message_state).getVisibility());
        assertEquals("", ((TextView) app.find("edit_input_text")).getText().toString());

        List<?> got = (List<?>) bob.apply(new Object[]{"received"});
        // Bob's newest received line has the form "type/subType body mid", so a text is "1/1 hi
        // bob <mid>".
        String line = (String) got.get(got.size() - 1);
        assertTrue(line, line.startsWith("1/1 hi bob "));
        // The message id after the last space goes back as bob's read receipt, which turns alice's
        // label to "Read".
        bob.apply(new Object[]{"read", "alice", line.substring(line.lastIndexOf(' ') + 1)});
        app.until(() -> "Read".equals(readState("hi bob")));
    }

    @Test
    public void aSentTextRecalledGoesOnBothSides() throws Exception {
        openBobsChat();
        app.type("edit_input_text", "oops").tap("button_send");
        app.until(() -> app.texts().contains("oops") && "Unread".equals(readState("oops")));
        app.find("oops").performLongClick();
        // Gives the long-press popup time to open before it is looked up.
        app.settle(300);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Recall");
        app.until(() -> app.texts().contains("You recalled a message"));
        assertFalse(app.texts().contains("oops"));
        // Bob's client counts the recalls it has received.
        app.until(() -> (Integer) bob.apply(new Object[]{"recalls"}) == 1);
        app.back().until(MainActivity.class).until(() -> texts(app, "session_recycler").contains("You recalled a message"));
    }

    @Test
    public void aMessageForwardedThroughTheChooserReachesTheOtherChat() throws Exception {
        // Carol needs a session of her own so that she appears in the chooser's recent-sessions
        // list.
        Function<Object[], Object> carol = peer("carol");
        carol.apply(new Object[]{"send", "alice", "lunch?"});
        app.until(() -> texts(app, "session_recycler").contains("lunch?"));
        openBobsChat();
        app.find("hello alice").performLongClick();
        app.settle(300);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Forward");
        // contact_session_ll switches the chooser to recent sessions, where carol's row shows.
        app.until(ContactChooserActivity.class).tap("contact_session_ll").until(() -> app.texts().contains("carol"));
        pick(app, "carol");
        app.tap("OK").until(ChatActivity.class);
        // Waits until the check on carol's client passes for a plain text "hello alice".
        app.until(() -> GroupScreenSetUp.got(carol, "1/1 hello alice "));
    }

    @Test
    public void theMessagesTabsGuideStepsFromThePlusTipToTheTabTipAndClosesWithOk() throws Exception {
        // The update check's end, as MainActivity posts it, brings the open tab's guide, once.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new com.branoro.event.CheckUpgradeEvent());
        String plus = app.current().getString(R.string.guide_tip_function);
        String tab = app.current().getString(R.string.guide_tip_message);
        app.until(() -> app.texts().contains(plus));
        ((ViewGroup) app.find(plus).getParent()).getChildAt(1).performClick();
        app.until(() -> app.texts().contains(tab) && !app.texts().contains(plus));
        ((ViewGroup) app.find(tab).getParent()).getChildAt(1).performClick();
        app.until(() -> !app.texts().contains(tab));
    }

    @Test
    public void theHistoryListsTheChatsMessagesFromTheServerAndItsSearchFindsOne() throws Exception {
        // Sent before the chat opens, so with openBobsChat's "hello alice" the history holds both
        // messages.
        bob.apply(new Object[]{"send", "alice", "the plan is ready"});
        openBobsChat();
        app.tap("action_history").until(ChatRecordActivity.class).until(() -> app.texts().contains("the plan is ready"));
        assertTrue(app.texts().contains("hello alice"));
        // "plan" matches only "the plan is ready", so the search reports one message.
        app.tap("action_search").until(SearchActivity.class).type("search", "plan").until(() -> app.texts().contains("Messages with plan: 1"));
        app.tap("the plan is ready").until(ChatRecordActivity.class);
    }

    /** Taps the row of a list showing this text. */
    static void pick(AppDriver app, String name) {
        View row = app.find(name);
        // Climbs from the text to the row that is a direct child of the ListView, so the item
        // click gets the row and its real position.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        // The id argument is 0 because the test does not read it.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // performClick returns true only when a click listener ran, so the climb goes up to
            // the first ancestor that handles the tap. The method still returns true if none does.
            while (!view.performClick() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return true;
        }
        // Depth-first; the first matching text ends the search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The message bob received that holds this text, as "type/subType body mid". */
    static String bobGot(AppDriver app, Function<Object[], Object> bob, String text) throws Exception {
        // A one-element array lets the lambda store the match. The lambda assigns each checked
        // message, and anyMatch stops at the first match, so the array ends up holding that match.
        String[] line = new String[1];
        app.until(() -> ((List<?>) bob.apply(new Object[]{"received"})).stream().anyMatch(m -> (line[0] = (String) m).contains(text)));
        return line[0];
    }
}
