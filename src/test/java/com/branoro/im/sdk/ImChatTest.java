/*
 * Runs two SDK clients in one JVM against the server started by StandIn.start(). Alice is a Client
 * built from this test's own classes; bob, and later a second alice, come from Peer, which loads
 * separate copies so that MIMClient's static state is not shared. Peers are driven by Object[]
 * commands whose first element names the action: login, logout or received. The tests check a
 * failed and a good login, sending and receiving, offline delivery at the next login, a kick
 * caused by a second login, and that a send-error text containing braces reaches subscribers
 * unchanged.
 */
package com.branoro.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.events.MessageSentErrorEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.ServerInfo;
import com.branoro.im.sdk.type.AuthType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Function;

import standin.StandIn;

/** Two SDK clients through the stand-in IM server: login, messages, offline delivery, kick. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    /**
     * The peer returns plain Object, so the cast is unchecked. From the assertions, each entry
     * reads "1/1 <text> <mid>".
     */
    @SuppressWarnings("unchecked")
    private static List<String> received(Function<Object[], Object> peer) {
        return (List<String>) peer.apply(new Object[]{"received"});
    }

    @Test
    public void loginSendReceiveOfflineAndKick() throws Exception {
        StandIn.start();
        Client alice = new Client(RuntimeEnvironment.getApplication());
        Function<Object[], Object> bob = Peer.start(RuntimeEnvironment.getApplication());

        // A wrong password gives LOGIN_FAILED, and the last AuthEvent recorded carries the failed
        // code checked next.
        assertEquals(AuthType.LOGIN_FAILED, alice.login("alice", "wrong"));
        assertEquals("12001", alice.events(AuthEvent.class).get(alice.events(AuthEvent.class).size() - 1).getFailedCode());
        // Logs out so the next login starts from a logged-out client.
        alice.logout();

        assertEquals(AuthType.LOGIN_SUCCESS, alice.login("alice", "alice123"));
        ServerInfo servers = MIMClient.getServerInfo();
        // The login fills the server info; the first IM server is expected on port 8101.
        assertEquals(8101, servers.getImServers()[0].getPort());
        assertEquals("LOGIN_SUCCESS", bob.apply(new Object[]{"login", "bob", "bob123"}));

        alice.send(alice.text("bob", "hello bob"));
        // Client.await polls until the condition holds.
        Client.await(() -> !alice.events(MessageSentEvent.class).isEmpty());
        IMMessage sent = alice.events(MessageSentEvent.class).get(0).getMessage();
        String mid = sent.getMid();
        assertEquals(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState(), sent.getMsgDeliveryState());
        Client.await(() -> !received(bob).isEmpty());
        // Bob's entry ends with the mid of alice's sent message, which ties the received text to
        // that exact message.
        assertEquals("1/1 hello bob " + mid, received(bob).get(0));

        // Bob away: the message waits and comes as offMsg at his next login.
        bob.apply(new Object[]{"logout"});
        // Sent while bob is logged out. Alice still gets a second MessageSentEvent, so the server
        // accepts the message while bob is away.
        alice.send(alice.text("bob", "while you were out"));
        Client.await(() -> alice.events(MessageSentEvent.class).size() == 2);
        assertEquals("LOGIN_SUCCESS", bob.apply(new Object[]{"login", "bob", "bob123"}));
        // Bob's new login brings in the waiting message as his second entry.
        Client.await(() -> received(bob).size() == 2);
        assertTrue(received(bob).get(1).startsWith("1/1 while you were out "));

        // Alice logs in again elsewhere: this client is kicked.
        Function<Object[], Object> alice2 = Peer.start(RuntimeEnvironment.getApplication());
        assertEquals("LOGIN_SUCCESS", alice2.apply(new Object[]{"login", "alice", "alice123"}));
        // The second login as alice moves this client to KICKED, and its last AuthEvent carries
        // the code checked next.
        Client.await(() -> MIMClient.getState() == AuthType.KICKED);
        assertEquals("1001", alice.events(AuthEvent.class).get(alice.events(AuthEvent.class).size() - 1).getFailedCode());
    }

    @Test
    public void aSendErrorTextWithBracesThatIsNotJsonReachesSubscribers() {
        Client alice = new Client(RuntimeEnvironment.getApplication());
        // Posted straight through EventManager with an empty message; the text arrives exactly as
        // given, braces included.
        MIMClient.getManager(EventManager.class).postMessageSentErrorEvent(new IMMessage(), "send failed {timeout}");
        assertEquals("send failed {timeout}", alice.events(MessageSentErrorEvent.class).get(0).getMsg());
    }
}
