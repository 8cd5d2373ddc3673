/*
 * Logs alice and bob in, has bob send alice three messages, then builds RxImRestClient with
 * Retrofit the way the history screens do. It reads the chat's roaming history: the count, the
 * newest page of two, then the page older than the second message. Counts for a chat alice is not
 * part of, and for a group she is not in, must be zero. Both users log out at the end.
 */
package com.branoro.rest;

import static org.junit.Assert.assertEquals;

import com.branoro.connect.BuildConfig;
import com.branoro.im.sdk.Client;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.Peer;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Function;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.StandIn;

/** A chat's history kept by the server (RxImRestClient's roaming calls, as the history screens make them). */
@RunWith(RobolectricTestRunner.class)
public class RoamingTest {

    @Test
    public void historyComesNewestFirstInPages() throws Exception {
        StandIn.start();
        Client alice = new Client(RuntimeEnvironment.getApplication());
        // bob is driven through Peer with command arrays: login, send and logout.
        Function<Object[], Object> bob = Peer.start(RuntimeEnvironment.getApplication());
        alice.login("alice", "alice123");
        bob.apply(new Object[]{"login", "bob", "bob123"});
        for (String text : new String[]{"one", "two", "three"}) {
            bob.apply(new Object[]{"send", "alice", text});
        }
        // Waiting until alice has received all three messages makes the server history complete
        // before it is queried.
        Client.await(() -> alice.received().size() == 3);

        // As ContactBean builds it: IMMessageJsonDeserializer, the login's token in the header.
        String token = MIMClient.getIMUserInfo().getAccessToken();
        RxImRestClient rest = new Retrofit.Builder().baseUrl(BuildConfig.MC_IMM_API)
                .client(new OkHttpClient.Builder().addInterceptor(c -> c.proceed(c.request().newBuilder().header("accessToken", token).build())).build())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(IMMessage.class, new IMMessageJsonDeserializer()).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(RxImRestClient.class);
        // SidManager gives the sid of the alice–bob chat. appKey fills both appKey positions in
        // each call.
        String sid = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
        String appKey = MIMClient.getAppKey();

        assertEquals(3, rest.queryRoamingMessageCountWithUid(null, appKey, sid, "0", null, null, appKey).blockingFirst().getData().getCount());
        // Asking for two messages from the newest end returns "three" and then "two".
        List<IMMessage> first = rest.queryRoamingMessagesWithUid(null, appKey, sid, "0", null, null, null, 2, appKey).blockingFirst().getData();
        assertEquals("three", first.get(0).getBody());
        assertEquals("two", first.get(1).getBody());
        // Passing the mid of the last message on the first page asks for older messages, so only
        // "one" is left. Its getFId shows it came from bob.
        List<IMMessage> older = rest.queryRoamingMessagesWithUid(null, appKey, sid, "0", first.get(1).getMid(), null, null, 2, appKey).blockingFirst().getData();
        assertEquals(1, older.size());
        assertEquals("one", older.get(0).getBody());
        assertEquals("bob", older.get(0).getFId());

        // Someone else's chat, and a group alice is not in, give nothing.
        assertEquals(0, rest.queryRoamingMessageCountWithUid(null, appKey, "bob|carol", "0", null, null, appKey).blockingFirst().getData().getCount());
        assertEquals(0, rest.queryRoamingMessageCountWithUid("alice", appKey, "t1", "1", null, null, appKey).blockingFirst().getData().getCount());
        alice.logout();
        bob.apply(new Object[]{"logout"});
    }
}
