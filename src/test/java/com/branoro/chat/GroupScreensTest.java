/*
 * Runs group jobs end to end. Alice's app is driven screen by screen through the app driver, while
 * bob and carol are separate IM SDK clients told what to do through command arrays. What they
 * receive is checked with got and heard. Most tests first get a group from openGroup, ownGroup or
 * a createGroup command, then wait on screen text or on state kept in SessionBean, SessionManager
 * or SettingManager.
 */
package com.branoro.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.ChatSettingActivity;
import com.branoro.activity.CreateGroupActivity;
import com.branoro.activity.GroupAndDiscussionActivity;
import com.branoro.activity.GroupJoinActivity;
import com.branoro.activity.GroupNoticeActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.OrganizationDeptChooserActivity;
import com.branoro.activity.PrivateGroupActivity;
import com.branoro.activity.VCardActivity;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SyncImBean;
import com.branoro.connect.R;
import com.branoro.fragment.MessageFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.utils.GroupUtil;
import com.branoro.utils.VCardUtil;
import com.branoro.widget.sessionshortcut.SessionShortCutView;
import com.drarezo.api.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.CameraStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The group jobs from the messages tab: bob (the owner) and carol are second SDK clients. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class GroupScreensTest extends GroupScreenSetUp {
    @Test
    public void leavingClosesTheGroupAndDropsItHere() throws Exception {
        String team = openGroup("Team C");
        // Quitting from the chat settings must bring the app back to the main screen.
        app.tap("action_setting").until(ChatSettingActivity.class).tap("group_quit").until(MainActivity.class);
        // The group counts as dropped once SessionBean no longer holds its team info.
        app.until(() -> SessionBean.getInstance().getTeamInfo(team) == null);
    }

    /** A chat opened from a member's card in an open group takes the group's place: its messages count as read there. */
    @Test
    public void aChatOpenedFromAGroupMembersCardCountsItsMessagesAsRead() throws Exception {
        openGroup("Team H");
        Activity group = app.current();
        // The head image on bob's welcome bubble opens his card, and "Chat" on the card opens a
        // direct chat. The wait needs a ChatActivity other than the group one.
        ChatScreensTest.bubble(app, "welcome").findViewById(R.id.head_image).performClick();
        app.until(VCardActivity.class).tap("Chat").until(() -> app.current() instanceof ChatActivity && app.current() != group);
        // The direct chat's session id comes from the intent that opened it.
        String sid = app.current().getIntent().getStringExtra("sid");
        bob.apply(new Object[]{"send", "alice", "hi alice"});
        // Waits until bob's message is the session's latest message, then checks that it did not
        // raise the unread count.
        app.until(() -> {
            IMSession session = MIMClient.getManager(SessionManager.class).query(sid);
            return session != null && String.valueOf(session.getExtraMap().get(IMSession.COLUMN_SESSION_EXTRA_MESSAGE)).contains("hi alice");
        });
        assertEquals(0, MIMClient.getManager(SessionManager.class).query(sid).getUnread());
    }

    @Test
    public void mutingTheGroupIsKeptByTheServer() throws Exception {
        String team = openGroup("Team G");
        app.tap("action_setting").until(ChatSettingActivity.class).tap("view_chat_setting_no_rec_mode");
        ChatScreensTest.pick(app, "Receive without notification");
        // The server's answer is kept by the SDK; the app reads it into SettingBean at its next start.
        app.until(() -> String.valueOf(MIMClient.getManager(SettingManager.class).getCacheInfo().getGroup_id()).contains(team + "=m"));
    }

    @Test
    public void aMemberAddedAndMeRemovedShowBothNoticesInTheGroupChat() throws Exception {
        // bob makes the group with alice in it, and his welcome is awaited in alice's session list
        // before she opens the group.
        String team = (String) bob.apply(new Object[]{"createGroup", "Team N", "alice"});
        bob.apply(new Object[]{"sendGroup", team, "welcome"});
        app.until(() -> ChatScreensTest.texts(app, "session_recycler").contains("bob: welcome"));
        app.tap("Team N").until(ChatActivity.class).until(() -> app.texts().contains("welcome"));
        bob.apply(new Object[]{"addMember", team, "carol"});
        app.until(() -> app.texts().contains("Carol Zhang joined the group"));
        bob.apply(new Object[]{"removeMember", team, "alice"});
        // Alice's removal sends the app back to the main screen. Reopening the group must show
        // both the join notice and the removal notice.
        app.until(MainActivity.class).tap("Team N").until(ChatActivity.class)
                .until(() -> app.texts().contains("Carol Zhang joined the group") && app.texts().contains("Removed from the group: You"));
    }

    /** A member notice that comes without a nickname shows the name the organization server gives. */
    @Test
    public void aMemberNoticeWithoutANicknameShowsTheNameTheServerGives() throws Exception {
        IMMessage notice = new IMMessage();
        notice.setType(MessageType.MESSAGE_NOTIFICATION_GROUP.getTypeValue());
        notice.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED.getValue());
        // An empty nick_in_team in the notice body forces the name to be looked up.
        notice.setBody("{\"from\":\"carol\",\"nick_in_team\":\"\"}");
        // prepareForNotice runs on a thread of its own, and the wait lasts until that thread ends,
        // so getNotice reads only after preparation is done.
        Thread prepare = new Thread(() -> GroupUtil.prepareForNotice(app.current(), notice));
        prepare.start();
        app.until(() -> !prepare.isAlive());
        assertEquals("Carol Zhang joined the group", GroupUtil.getNotice(app.current(), notice));
    }

    @Test
    public void theOwnerDismissingClosesTheOpenGroup() throws Exception {
        String team = openGroup("Team D");
        // bob, the owner, dismisses the group while alice has it open.
        bob.apply(new Object[]{"dismiss", team});
        app.until(MainActivity.class);
        // The toast must show the dismissed string, and the team info must be gone.
        assertEquals(app.current().getString(com.branoro.wrap.R.string.group_has_been_dismissed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, SessionBean.getInstance().getTeamInfo(team));
    }

    /** The popup form of the "+" menu (isMission5's) draws its grey divider under each row. */
    @Test
    public void theShortcutPopupDrawsADividerUnderEachRow() throws Exception {
        // The messages tab is reached through MainActivity's HomePage fragment at R.id.main and
        // its current fragment.
        MessageFragment tab = (MessageFragment) ((HomePage) ((MainActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.main)).getCurFragment();
        // The popup is anchored on the "+" button.
        SessionShortCutView.showPopupWindow(tab, app.find("btn_add"), null);
        RecyclerView rows = (RecyclerView) app.find("recyclerView");
        app.until(() -> rows.getChildCount() > 0);
        List<Rect> dividers = new ArrayList<>();
        // The canvas records only non-empty rects drawn in the divider colour. Each rect is
        // copied, so a later change to the passed Rect does not alter what was recorded.
        rows.draw(new Canvas() {
            @Override
            public void drawRect(Rect r, Paint paint) {
                if (paint.getColor() == Color.parseColor("#6D6D70") && !r.isEmpty()) {
                    dividers.add(new Rect(r));
                }
            }
        });
        // Exactly one divider per laid-out row.
        assertEquals(rows.getChildCount(), dividers.size());
    }

    @Test
    public void scanningAGroupsCodeOpensItsJoinScreenAndJoins() throws Exception {
        // bob creates the group with carol only, so alice must join through the scanned code.
        String team = (String) bob.apply(new Object[]{"createGroup", "Team E", "carol"});
        app.tap("btn_add").tap("view_scanning_pr_code").until(CaptureActivity.class);
        // The code is a vCard whose X-IDENTITY line is the app's package name, "#groupchat#" and
        // the team id.
        String code = "BEGIN:VCARD\nX-IDENTITY:" + app.current().getPackageName() + "#groupchat#" + team + "\nEND:VCARD";
        // The code image, 250 in size, is shown to the capture screen as if the camera saw it.
        CameraStandIn.show(app.current(), VCardUtil.create2DCode(code, 250));
        app.until(GroupJoinActivity.class).until(() -> app.texts().contains("Team E"));
        // quit_or_apply on the join screen joins the group and opens its chat.
        app.tap("quit_or_apply").until(ChatActivity.class);
        assertEquals("You joined the group", ShadowToast.getTextOfLatestToast());
        assertEquals("Team E", SessionBean.getInstance().getTeamInfo(team).getName());
    }

    @Test
    public void creatingAGroupFromThePlusOpensItsChatAndTheMembersHaveIt() throws Exception {
        String team = ownGroup();
        // 3 members: alice and the two members ownGroup adds.
        assertEquals(3, SessionBean.getInstance().getTeamInfo(team).getMember_num());
        app.until(() -> heard(bob, "TeamJoinEvent") && heard(carol, "TeamJoinEvent"));
    }

    /** Two teams asked for at once (SyncImBean, as a group call or a web page asks): each caller gets the team it asked for. */
    @Test
    public void twoTeamsAskedForAtOnceEachReachItsOwnCaller() throws Exception {
        // Login must have succeeded before SyncImBean creates groups.
        app.until(() -> MIMClient.getState() == AuthType.LOGIN_SUCCESS);
        TeamInfo[] made = new TeamInfo[2];
        SyncImBean.createGroup(Collections.singletonList(UserIdentifierInfo.ConstantPool.obtain("bob", MIMClient.getAppKey())),
                GroupUtil.randomHeadPic(), "alice", "Call A", team -> made[0] = team);
        // The second request is made without waiting for the first, so both are in flight at once.
        SyncImBean.createGroup(Collections.singletonList(UserIdentifierInfo.ConstantPool.obtain("carol", MIMClient.getAppKey())),
                GroupUtil.randomHeadPic(), "alice", "Call B", team -> made[1] = team);
        app.until(() -> made[0] != null && made[1] != null);
        // Each callback writes its own slot. If the answers were swapped or repeated, the names
        // would not match their slots.
        assertEquals("Call A", made[0].getName());
        assertEquals("Call B", made[1].getName());
    }

    @Test
    public void creatingAGroupByDepartmentFromThePlusGivesItsPeopleTheGroup() throws Exception {
        // The department chooser is walked from Company down until Sales is listed.
        app.tap("btn_add").tap("view_create_group_chat").until(CreateGroupActivity.class)
                .tap("group_by_department").until(OrganizationDeptChooserActivity.class)
                .tap("Company").until(() -> app.texts().contains("Sales"));
        // Ticking the department and confirming creates the group and returns to the main screen;
        // bob, a member of that department here, must hear his join.
        app.tap("checkbox").tap("ok").until(MainActivity.class);
        app.until(() -> heard(bob, "TeamJoinEvent"));
    }

    @Test
    public void aManagerRejectsThenPassesAnApplicationInTheGroupNotices() throws Exception {
        // bob makes alice a manager and turns on verification, so carol's application goes to
        // alice.
        String team = (String) bob.apply(new Object[]{"createGroup", "Team F", "alice"});
        bob.apply(new Object[]{"manager", team, "alice"});
        bob.apply(new Object[]{"verify", team});
        carol.apply(new Object[]{"apply", team});
        app.until(() -> ChatScreensTest.texts(app, "session_recycler").contains("Carol Zhang applies to join Team F"));
        app.tap("Carol Zhang").until(GroupNoticeActivity.class).until(() -> app.texts().contains("applies to join Team F"));
        // After the rejection, carol must get a notice with the reject subtype.
        app.tap("Reject").until(() -> got(carol, "2/" + MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE.getValue() + " "));
        carol.apply(new Object[]{"apply", team});
        // Back on the main screen, the app settles before the second application's notice is
        // opened and accepted.
        app.back().settle(1000).tap("Carol Zhang").until(GroupNoticeActivity.class).until(() -> app.texts().contains("Accept")).tap("Accept");
        // carol must hear her join, and the notice must show it as accepted.
        app.until(() -> heard(carol, "TeamJoinEvent") && app.texts().contains("Accepted"));
    }

    /** A tall screen, so the list lays out the groups the earlier tests of this class left too. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void theContactsTabListsMyGroupsAndOpensOne() throws Exception {
        String team = (String) bob.apply(new Object[]{"createGroup", "Team G", "alice", "carol"});
        // The group must be in SessionBean before the contacts tab's group list is opened.
        app.until(() -> SessionBean.getInstance().getTeamInfo(team) != null).tap("contact_rbtn").tap("group_layout").until(GroupAndDiscussionActivity.class).until(() -> app.texts().contains("Team G"));
        app.tap("Team G").until(ChatActivity.class);
    }

    /** No screen of this build opens it (the shortcut popup that does shows only in the mission version). */
    @Test
    public void aPrivateGroupMadeOnItsScreenOpensItsChatAndOthersJoinByItsId() throws Exception {
        // The screen is opened straight from an intent.
        app.open(new Intent(app.current(), PrivateGroupActivity.class));
        app.type("private_group_name", "Lunch").tap("private_group_create").until(ChatActivity.class);
        // The new chat's session id is the private group's team id.
        String team = app.current().getIntent().getStringExtra("sid");
        // bob's applyPrivate must return the team he asked to join.
        assertEquals(team, bob.apply(new Object[]{"applyPrivate", team}));
        app.back().until(MainActivity.class).until(() -> ChatScreensTest.texts(app, "session_recycler").contains("The private group Lunch was created"));
    }
}
