/*
 * Drives two SDK clients: alice, a Client in this process, and bob, a Peer reached only through
 * string commands passed to a function. Each step acts as alice and then polls with Client.await
 * until one of bob's queries, or alice's own events, shows the effect. The steps must run in this
 * order because later ones reuse values from earlier ones, such as bob's mid and alice's count of
 * sent events, and the group steps expect alice to have no team yet.
 */
package com.branoro.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.MessageType.SubType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import standin.StandIn;

/** Read, typing and recall notices, and a group's create and dismiss notices, between two SDK clients. */
@RunWith(RobolectricTestRunner.class)
public class ImNoticeTest {

    /**
     * The first element of args names the peer command and the rest are its arguments; whatever
     * the peer returns is passed back unchanged.
     */
    private static Object ask(Function<Object[], Object> peer, Object... args) {
        return peer.apply(args);
    }

    @Test
    public void noticesAndGroupsReachTheOtherSide() throws Exception {
        StandIn.start();
        Client alice = new Client(RuntimeEnvironment.getApplication());
        Function<Object[], Object> bob = Peer.start(RuntimeEnvironment.getApplication());
        alice.login("alice", "alice123");
        ask(bob, "login", "bob", "bob123");

        // bob's send command answers with the mid of his message, and alice waits for it to arrive
        // so her read notice names a message she holds.
        String mid = (String) ask(bob, "send", "alice", "hi alice");
        Client.await(() -> alice.received().size() == 1);
        // In the read notice, mids is a real JSON array of strings.
        alice.notice("bob", SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ, "{\"mids\":[\"" + mid + "\"]}");
        // Passes once bob's readIds answer for that mid mentions alice.
        Client.await(() -> String.valueOf(ask(bob, "readIds", mid)).contains("alice"));

        alice.notice("bob", SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING, "");
        Client.await(() -> (Integer) ask(bob, "typing") == 1);

        // The count is taken before sending, so get(sent) later picks the first new event. For
        // example, with 2 earlier events, get(2) is alice's "oops" message.
        int sent = alice.events(MessageSentEvent.class).size();
        alice.send(alice.text("bob", "oops"));
        Client.await(() -> alice.events(MessageSentEvent.class).size() > sent);
        String oops = alice.events(MessageSentEvent.class).get(sent).getMessage().getMid();
        // Unlike the read notice, the recall notice carries mids as a string holding an encoded
        // array, so the quotes are escaped twice: {"mids":"[\"<mid>\"]"}.
        alice.notice("bob", SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL, "{\"mids\":\"[\\\"" + oops + "\\\"]\"}");
        Client.await(() -> (Integer) ask(bob, "recalls") == 1);

        // A red packet tip for a contact of another app is kept in that contact's session, whose sid carries the app.
        String chat = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
        IMMessage tip = alice.text("bob", new JSONObject().put("sid", chat).toString());
        tip.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
        tip.setSubType(SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP.getValue());
        tip.setApp_key("other");
        alice.send(tip);
        // Polls until bob's sid query, given the start of the tip's body, answers with something
        // other than null.
        Client.await(() -> ask(bob, "sid", "{\"sid\"") != null);
        // The expected sid is alice's chat sid, then the cross-domain delimiter, then the app key
        // "other" set on the tip.
        assertEquals(chat + MIMClient.getManager(SidManager.class).getCrossDomainDelimiter() + "other", ask(bob, "sid", "{\"sid\""));

        // bob, under this client's own app key, is the only member passed; alice creates the team,
        // named "Team A".
        MIMClient.getManager(GroupChatManager.class).createGroup(
                Collections.singletonList(UserIdentifierInfo.ConstantPool.obtain("bob", MIMClient.getAppKey())), "", "alice", "Team A");
        Client.await(() -> !alice.events(TeamCreatedEvent.class).isEmpty());
        // The team id from alice's first TeamCreatedEvent is kept for the dismissal below.
        String teamId = alice.events(TeamCreatedEvent.class).get(0).getData().getTeam_id();
        Client.await(() -> (Integer) ask(bob, "joined") == 1);
        List<?> teams = MIMClient.getManager(GroupChatManager.class).getGroups("alice", "");
        assertEquals(1, teams.size());
        MIMClient.getManager(GroupChatManager.class).dismissTeam(teamId, "alice");
        Client.await(() -> (Integer) ask(bob, "dismissed") == 1);
        // The check runs only after bob has counted the dismissal.
        assertTrue(MIMClient.getManager(GroupChatManager.class).getGroups("alice", "").isEmpty());
    }
}
