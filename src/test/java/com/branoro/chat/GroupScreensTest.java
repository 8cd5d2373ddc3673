package com.branoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ImageView;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.ChatSettingActivity;
import com.branoro.activity.GroupAnnouncementActivity;
import com.branoro.activity.GroupJoinActivity;
import com.branoro.activity.GroupMemberActivity;
import com.branoro.activity.GroupQrCodeActivity;
import com.branoro.activity.MainActivity;
import com.branoro.bean.SessionBean;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.start.AppDriver;
import com.branoro.utils.VCardUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Function;

import standin.CameraStandIn;

/** The group jobs from the messages tab: bob (the owner) and carol are second SDK clients. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class GroupScreensTest {
    private final AppDriver app = new ChatDriver();
    private Function<Object[], Object> bob;
    private Function<Object[], Object> carol;

    @Before
    public void setUp() throws Exception {
        signIn(app);
        bob = ChatScreensTest.peer("bob");
        carol = ChatScreensTest.peer("carol");
    }

    /** Alice in the app; each class runs its own application with the downloader's service (one per JVM). */
    static void signIn(AppDriver app) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        ChatScreensTest.signIn(app);
    }

    @After
    public void tearDown() throws Exception {
        backToMain(app);
    }

    static void backToMain(AppDriver app) throws Exception {
        while (!(app.current() instanceof MainActivity)) {
            app.back();
        }
    }

    /** Bob makes the group with alice and carol and greets it; alice opens it from her list. */
    static String openGroup(AppDriver app, Function<Object[], Object> bob, String name) throws Exception {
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

    @Test
    public void leavingClosesTheGroupAndDropsItHere() throws Exception {
        String team = openGroup(app, bob, "Team C");
        app.tap("action_setting").until(ChatSettingActivity.class).tap("group_quit").until(MainActivity.class);
        app.until(() -> SessionBean.getInstance().getTeamInfo(team) == null);
    }

    @Test
    public void theOwnerDismissingClosesTheOpenGroup() throws Exception {
        String team = openGroup(app, bob, "Team D");
        bob.apply(new Object[]{"dismiss", team});
        app.until(MainActivity.class);
        assertEquals(app.current().getString(com.branoro.wrap.R.string.group_has_been_dismissed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, SessionBean.getInstance().getTeamInfo(team));
    }

    @Test
    public void scanningAGroupsCodeOpensItsJoinScreenAndJoins() throws Exception {
        String team = (String) bob.apply(new Object[]{"createGroup", "Team E", "carol"});
        app.tap("btn_add").tap("view_scanning_pr_code").until(CaptureActivity.class);
        String code = "BEGIN:VCARD\nX-IDENTITY:" + app.current().getPackageName() + "#groupchat#" + team + "\nEND:VCARD";
        CameraStandIn.show(app.current(), VCardUtil.create2DCode(code, 250));
        app.until(GroupJoinActivity.class).until(() -> app.texts().contains("Team E"));
        app.tap("quit_or_apply").until(ChatActivity.class);
        assertEquals("You joined the group", ShadowToast.getTextOfLatestToast());
        assertEquals("Team E", SessionBean.getInstance().getTeamInfo(team).getName());
    }
}
