package com.branoro.im.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.bean.ChatBean;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.Function;

import standin.StandIn;

/** A file goes up the file socket in chunks with its chat message, reaches the other user, and comes down on the other side equal. */
@RunWith(RobolectricTestRunner.class)
public class ImFileTest {

    @Test
    public void aFileGoesUpAndComesDownEqual() throws Exception {
        StandIn.start();
        Client alice = new Client(RuntimeEnvironment.getApplication());
        // Bob runs in his own class loader, so he is reached only through Object[] commands whose
        // first item names the action.
        Function<Object[], Object> bob = Peer.start(RuntimeEnvironment.getApplication());
        alice.login("alice", "alice123");
        bob.apply(new Object[]{"login", "bob", "bob123"});

        byte[] bytes = new byte[300_000];
        // A fixed seed gives the same 300,000 bytes on every run, so a failure can be repeated.
        new Random(7).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.bin");
        Files.write(file.toPath(), bytes);
        String sid = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
        ChatBean.getInstance().chatFile(sid, "bob", file.getPath(), MIMClient.getAppKey());

        Client.await(() -> !alice.events(MessageSentEvent.class).isEmpty());
        IMMessage sent = alice.events(MessageSentEvent.class).get(0).getMessage();
        Client.await(() -> !((List<?>) bob.apply(new Object[]{"received"})).isEmpty());
        // Bob's first received message must carry alice's serialTaskId, and the download below is
        // keyed by that id.
        assertTrue(((List<?>) bob.apply(new Object[]{"received"})).get(0).toString().contains(sent.serialTaskId()));

        file.delete(); // both clients run in one app here: bob's copy must not be alice's file
        assertArrayEquals(bytes, (byte[]) bob.apply(new Object[]{"download", sent.serialTaskId()}));
    }
}
