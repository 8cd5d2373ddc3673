/*
 * Tests a group's settings screens in alice's app: the member list, its search, the member picker
 * opened for a call, manager and owner changes, the announcement and the group files. openGroup or
 * ownGroup from GroupScreenSetUp opens the group chat first, and openMembers and openCallPicker
 * start from there. picked reads the current picker's selection so that tests can check its order,
 * while bob and carol act as other clients whose events heard and got check.
 */
package com.branoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.branoro.activity.ChatSettingActivity;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.activity.GroupAnnouncementActivity;
import com.branoro.activity.GroupChatFileActivity;
import com.branoro.activity.GroupMemberActivity;
import com.branoro.activity.GroupQrCodeActivity;
import com.branoro.connect.R;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.MessageType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CameraStandIn;

/** A group's settings: its members and its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class GroupSettingsScreenTest extends GroupScreenSetUp {
    @Test
    public void settingsListTheMembersAndShowTheQrCode() throws Exception {
        openGroup("Team B");
        // The settings screen shows the member count once the group has loaded.
        app.tap("action_setting").until(ChatSettingActivity.class).until(() -> app.texts().contains("3 members"));

        app.tap("chat_setting_member").until(GroupMemberActivity.class).until(() -> app.texts().contains("Carol"));
        // The owner is marked with "Owner" next to the members.
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Bob", "Owner", "Alice")));
        app.back().tap("view_chat_setting_qr").until(GroupQrCodeActivity.class);
        assertTrue(app.texts().contains("Team B"));
        // The QR code screen must have drawn an image for the group.
        assertNotNull(((ImageView) app.find("qrcode")).getDrawable());
    }

    /**
     * Starts from an open group chat and waits until the member list has loaded, with Carol shown.
     */
    private void openMembers() throws Exception {
        app.tap("action_setting").until(ChatSettingActivity.class).tap("chat_setting_member")
                .until(GroupMemberActivity.class).until(() -> app.texts().contains("Carol"));
    }

    /** A search made broader (a letter deleted) lists the members it now matches, not only the last search's. */
    @Test
    public void aBroaderSearchListsTheMembersItNowMatches() throws Exception {
        openGroup("Team B");
        openMembers();
        // Typing replaces the search text. "bo" matches Bob but not Carol.
        app.type("search_tv", "bo").until(() -> !app.texts().contains("Carol"));
        // "o" matches both Bob and Carol, so Carol must come back.
        app.type("search_tv", "o").until(() -> app.texts().contains("Carol"));
        assertTrue(app.texts().contains("Bob"));
    }

    /** The group's members opened to pick people for a call that these accounts are already in. */
    private void openCallPicker(String team, String... inCall) throws Exception {
        // The picker is opened as for a call, on the given team.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class).putExtra(GroupMemberActivity.SID_EXTRA, team)
                .putExtra(GroupMemberActivity.FROM_AV_CHAT, true);
        // With no one in the call, no selected-list extra is put at all, rather than an empty
        // list.
        if (inCall.length > 0) {
            intent.putStringArrayListExtra(GroupMemberActivity.AV_CHAT_SELECTED_LIST, new ArrayList<>(Arrays.asList(inCall)));
        }
        app.open(intent).until(GroupMemberActivity.class).until(() -> app.texts().contains("Carol"));
    }

    /**
     * Lists the accounts picked in the current GroupMemberActivity in their order, keeping null
     * entries as null so that count and order are checked as they are.
     */
    private List<String> picked() {
        List<String> accounts = new ArrayList<>();
        for (UserIdentifierInfo info : ((GroupMemberActivity) app.current()).selects) {
            accounts.add(info == null ? null : info.getAccount());
        }
        return accounts;
    }

    /** Select all, tapped to clear the picks, keeps bob, who is already in the call. */
    @Test
    public void clearingThePicksForACallKeepsThoseAlreadyInIt() throws Exception {
        openCallPicker(openGroup("Team B"), "alice", "bob");
        // Carol is picked on top of the two already in the call.
        app.tap("Carol").until(() -> picked().contains("carol"));
        // The first tap clears the picks, but alice and bob stay.
        app.tap("item_at_all");
        assertEquals(Arrays.asList("alice", "bob"), picked());
        // The second tap picks everyone; carol comes after those already in the call.
        app.tap("item_at_all");
        assertEquals(Arrays.asList("alice", "bob", "carol"), picked());
    }

    /** Select all on a search that does not list alice herself picks the listed members and keeps her first. */
    @Test
    public void selectingAllFoundMembersForACallKeepsTheUserFirst() throws Exception {
        openCallPicker(openGroup("Team B"), "alice");
        // The search for "Carol" hides Bob, so select all cannot pick him.
        app.type("search_tv", "Carol").until(() -> !app.texts().contains("Bob"));
        app.tap("item_at_all");
        // Alice stays first even though the search does not list her.
        assertEquals(Arrays.asList("alice", "carol"), picked());
    }

    /** For a call no one is in yet the members are listed, and select all picks them, alice first. */
    @Test
    public void theMembersAreListedForACallNoOneIsInYet() throws Exception {
        openCallPicker(openGroup("Team B"));
        app.tap("item_at_all");
        assertEquals(Arrays.asList("alice", "bob", "carol"), picked());
    }

    /** The teams of the quit events the app posts. */
    public static class QuitRecorder {
        /**
         * Copy-on-write, because the wait's condition reads the list while the subscriber adds to
         * it.
         */
        final List<String> teams = new CopyOnWriteArrayList<>();

        /**
         * EventBus calls this on the main thread for each TeamQuitEvent posted while the recorder
         * is registered.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(TeamQuitEvent event) {
            teams.add(event.getTeam_id());
        }
    }

    /** Alice removed from another group while this group's members are open: this group's list keeps her. */
    @Test
    public void beingRemovedFromAnotherGroupLeavesThisGroupsMembers() throws Exception {
        openGroup("Team B");
        // carol makes a second group with alice in it.
        String other = (String) carol.apply(new Object[]{"createGroup", "Team X", "alice"});
        openMembers();
        QuitRecorder quits = new QuitRecorder();
        // The recorder hears the quit event for the other group, so the wait can tell when it has
        // been handled.
        EventBus.getDefault().register(quits);
        try {
            carol.apply(new Object[]{"removeMember", other, "alice"});
            app.until(() -> quits.teams.contains(other));
        } finally {
            // Unregistered in finally so that a failed wait does not leave the recorder on the
            // shared default bus.
            EventBus.getDefault().unregister(quits);
        }
        assertTrue(app.texts().contains("Alice"));
    }

    @Test
    public void theOwnerSetsAndRemovesAManagerRemovesAMemberAndInvitesHerBackAndTheOthersHearEach() throws Exception {
        ownGroup();
        openMembers();
        // set_admin toggles: the first click makes Bob a manager, the second removes that.
        row("Bob").findViewById(R.id.set_admin).performClick();
        app.until(() -> app.texts().contains("Manager") && heard(carol, "AddTeamManagerEvent"));
        row("Bob").findViewById(R.id.set_admin).performClick();
        app.until(() -> !app.texts().contains("Manager") && heard(carol, "RemoveTeamManagerEvent"));
        row("Carol").findViewById(R.id.delete_member).performClick();
        // The delete is confirmed with the dialog's positive button.
        app.settle(300).dialog().findViewById(android.R.id.button1).performClick();
        app.until(() -> heard(carol, "TeamQuitEvent"));
        app.back().tap("chat_setting_member").until(GroupMemberActivity.class).until(() -> app.texts().contains("Bob"));
        assertFalse(app.texts().contains("Carol"));
        app.back().tap("view_invite_new_members").until(ContactChooserActivity.class).tap("contact_organization_ll")
                .until(() -> app.texts().contains("Bob")).tap("Company").tap("Sales(1)").tap("Carol").tap("ok").until(ChatSettingActivity.class);
        // Two join events for carol: one from ownGroup's creation and one from this invitation.
        app.until(() -> Collections.frequency((List<?>) carol.apply(new Object[]{"events"}), "TeamJoinEvent") == 2 && app.texts().contains("3 members"));
    }

    @Test
    public void theOwnerHandsTheGroupOverAndTheOthersHearIt() throws Exception {
        ownGroup();
        // The transfer entry shows only once the owner's settings have loaded.
        app.tap("action_setting").until(ChatSettingActivity.class).until(() -> app.find("view_transfer_management").isShown())
                .tap("view_transfer_management").until(GroupMemberActivity.class).until(() -> app.texts().contains("Bob"));
        app.tap("Bob").dialog().findViewById(android.R.id.button1).performClick();
        app.until(() -> heard(bob, "GroupCreatorChangedEvent") && heard(carol, "GroupCreatorChangedEvent"));
        // After the handover, "Owner" must be the text right after Bob in the list.
        app.until(() -> app.texts().indexOf("Owner") == app.texts().indexOf("Bob") + 1);
    }

    @Test
    public void theOwnersAnnouncementIsPostedAndReadOnItsScreen() throws Exception {
        ownGroup();
        // The empty announcement screen, with its post layout showing, must load before typing.
        app.tap("action_setting").until(ChatSettingActivity.class).tap("view_group_announcement")
                .until(GroupAnnouncementActivity.class).until(() -> app.find("announcement_post_layout").isShown()
                        && app.texts().contains("No announcement yet"));
        app.type("announcement_input", "Noon at the canteen").tap("announcement_post");
        // bob must get a notice with the bulletin-added subtype.
        app.until(() -> app.texts().contains("Noon at the canteen") && got(bob, "2/" + MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED.getValue() + " "));
        // Reopening the screen must read the posted announcement back.
        app.back().tap("view_group_announcement").until(GroupAnnouncementActivity.class)
                .until(() -> app.texts().contains("Noon at the canteen"));
    }

    @Test
    public void theGroupsFilesAreListedAndOneIsRemoved() throws Exception {
        String team = ownGroup();
        File file = new File(app.current().getCacheDir(), "plan.txt");
        Files.write(file.toPath(), "the plan".getBytes());
        // bob shares a small text file into the group.
        bob.apply(new Object[]{"shareFile", team, file.getPath()});
        GroupChatFileActivity.start(app.current(), team);
        app.until(GroupChatFileActivity.class).until(() -> app.texts().contains("plan.txt"));
        // The manage menu item switches the file list into selecting mode before a file is picked
        // for deletion.
        shadowOf(app.current()).clickMenuItem(R.id.action_manage);
        app.settle(300).tap("plan.txt").tap("btn_delete").dialog().findViewById(android.R.id.button1).performClick();
        app.until(() -> !app.texts().contains("plan.txt"));
    }
}
