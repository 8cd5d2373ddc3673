/*
 * Runs one group lifecycle against the local IM server started by StandIn, with two users at once:
 * the owner through a Client and the member through a Peer that takes commands as object arrays.
 * Results arrive as events, so each step uses Client.await until the owner's client has recorded
 * the matching event, then checks the first one.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branoro.im.sdk.Client;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.Peer;
import com.branoro.im.sdk.events.GetTeamBulletinEvent;
import com.branoro.im.sdk.events.GroupBulletAddEvent;
import com.branoro.im.sdk.events.PrivateGroupEvent;
import com.branoro.im.sdk.events.UpdateTeamTaskmngEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.request.CreatePrivateGroupReq;
import com.branoro.im.sdk.type.ResultType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Function;

import standin.StandIn;

/**
 * What the private group, announcement and team work screens ask of the IM server, between a group's
 * owner and a member.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCallsTest {

    @Test
    public void privateGroupAnnouncementAndTeamWork() throws Exception {
        // The server must be running before either user logs in.
        StandIn.start();
        Client carol = new Client(RuntimeEnvironment.getApplication());
        // The member's side: each apply call sends one command with its arguments and returns that
        // command's result.
        Function<Object[], Object> bob = Peer.start(RuntimeEnvironment.getApplication());
        carol.login("carol", "carol123");
        bob.apply(new Object[]{"login", "bob", "bob123"});
        GroupChatManager groups = MIMClient.getManager(GroupChatManager.class);

        // A private group made by carol, joined by bob with its id: carol hears of him.
        TeamInfo team = groups.createPrivateGroup(new CreatePrivateGroupReq("Lunch", new String[]{"carol"})).getTeam();
        assertEquals("Lunch", team.getName());
        String id = team.getTeam_id();
        // Joining with the group id returns that same id on success.
        assertEquals(id, bob.apply(new Object[]{"applyPrivate", id}));
        // Joining notifies the owner asynchronously, so the test polls for the event before
        // reading who joined.
        Client.await(() -> !carol.events(PrivateGroupEvent.class).isEmpty());
        assertEquals("bob", carol.events(PrivateGroupEvent.class).get(0).getAccount());

        // The owner posts the announcement and reads it back; a plain member may not post.
        BulletinInfo bulletin = new BulletinInfo();
        bulletin.setContent("Noon at the canteen");
        groups.addTeamBulletin(id, "carol", bulletin);
        Client.await(() -> !carol.events(GroupBulletAddEvent.class).isEmpty());
        assertEquals(ResultType.SUCCESS, carol.events(GroupBulletAddEvent.class).get(0).getResult());
        groups.getTeamBulletin(id, "carol", 1, 1);
        Client.await(() -> !carol.events(GetTeamBulletinEvent.class).isEmpty());
        GetTeamBulletinEvent read = carol.events(GetTeamBulletinEvent.class).get(0);
        assertEquals("Noon at the canteen", read.getBulletinInfo().getContent());
        assertEquals("carol", read.getBulletinInfo().getAccount());
        // The member's attempt to post comes back as the string FAIL, not as an exception.
        assertEquals("FAIL", bob.apply(new Object[]{"postBulletin", id, "mine"}));

        // The owner turns team work on.
        groups.updateTeamTaskmng(id, "carol", "tm-1");
        Client.await(() -> !carol.events(UpdateTeamTaskmngEvent.class).isEmpty());
        UpdateTeamTaskmngEvent work = carol.events(UpdateTeamTaskmngEvent.class).get(0);
        // A null error together with the echoed id confirms that team work was enabled.
        assertNull(work.getError());
        assertEquals("tm-1", work.getTaskmngId());
        // Both users log out at the end, so their sessions with the server close when the test
        // does.
        carol.logout();
        bob.apply(new Object[]{"logout"});
    }
}
