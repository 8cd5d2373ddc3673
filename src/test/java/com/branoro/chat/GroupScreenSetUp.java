package com.branoro.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.activity.CreateGroupActivity;
import com.branoro.activity.MainActivity;
import com.branoro.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.daimajia.swipe.SwipeLayout;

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
        // CAMERA as well, for the tests that scan a code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        ChatScreensTest.signIn(app);
        bob = ChatScreensTest.peer("bob");
        carol = ChatScreensTest.peer("carol");
    }

    @After
    public void tearDown() throws Exception {
        // Backs out of the screens a test left open to the messages tab; a screen whose back never
        // leads there keeps this loop going.
        while (!(app.current() instanceof MainActivity)) {
            app.back();
        }
    }

    /** Bob makes the group with alice and carol and greets it; alice opens it from her list. */
    String openGroup(String name) throws Exception {
        // Bob owns the group; alice and carol are its members.
        String team = (String) bob.apply(new Object[]{"createGroup", name, "alice", "carol"});
        bob.apply(new Object[]{"sendGroup", team, "welcome"});
        // The greeting shows in alice's list as "bob: welcome", so the group has reached her
        // before she taps it.
        app.until(() -> ChatScreensTest.texts(app, "session_recycler").contains("bob: welcome"));
        app.tap(name).until(ChatActivity.class).until(() -> app.texts().contains("welcome"));
        return team;
    }

    /** Alice makes a group with bob and carol from the messages tab's "+"; its chat opens. */
    String ownGroup() throws Exception {
        app.tap("btn_add").tap("view_create_group_chat").until(CreateGroupActivity.class)
                .tap("group_by_contact").until(ContactChooserActivity.class)
                .tap("contact_organization_ll").until(() -> app.texts().contains("Bob"));
        // Carol is reached through Company and then Sales(1) in the organisation tree.
        app.tap("Bob").tap("Company").tap("Sales(1)").tap("Carol").tap("ok").until(ChatActivity.class);
        // The chat's "sid" extra is the new group's id.
        return app.current().getIntent().getStringExtra("sid");
    }

    /** The member list's row showing this name. */
    View row(String name) {
        // The name must lie inside a SwipeLayout; otherwise the climb to the top fails with a cast
        // error.
        View view = app.find(name);
        while (!(view instanceof SwipeLayout)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * True once the peer's client has recorded an event of that name.
     */
    static boolean heard(Function<Object[], Object> peer, String event) {
        return ((List<?>) peer.apply(new Object[]{"events"})).contains(event);
    }

    /**
     * Lines read "<type>/<sub> <body> <id>"; end the prefix with a space to match a whole body, so
     * "1/1 hello team " does not match "1/1 hello teamwork ...".
     */
    static boolean got(Function<Object[], Object> peer, String prefix) {
        for (Object line : (List<?>) peer.apply(new Object[]{"received"})) {
            if (((String) line).startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
