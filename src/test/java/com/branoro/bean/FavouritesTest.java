/*
 * Signs in as the second user, builds a chat message by hand, saves it with MyFavoritesBean.add
 * and polls the server list until the message appears. It then checks the saved entry's sender and
 * content and that MyFavoritesActivity shows the body. Deleting by id must leave the list empty.
 * list() fetches the list afresh on every call.
 */
package com.branoro.bean;

import android.content.Intent;

import com.branoro.OrgSignedInApp;
import com.branoro.activity.MyFavoritesActivity;
import com.branoro.start.AppDriver;
import com.branoro.SignedInApp;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.rest.result.MyFavoritesListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Favourites: a chat message saved from the chat's menu is listed (on MyFavoritesActivity), and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgSignedInApp.class)
public class FavouritesTest {

    /**
     * Both filter arguments are null, and the checks rely on the reply holding every favourite of
     * the signed-in user.
     */
    private static List<MyFavoritesListResult.FavEntity> list() {
        return MyFavoritesBean.client().myFavoritesList(null, null).blockingFirst().getData().getList();
    }

    @Test
    public void savedMessageIsListedAndDeleted() throws Exception {
        OrgSignedInApp.signIn("bob", "bob123");
        IMMessage message = new IMMessage();
        // The session id joins both participants; the sender fields name the other user.
        message.setSId("alice|bob");
        message.setFId("alice");
        message.setFName("Alice Wang");
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_COMMON.getValue());
        message.setBody("see you at ten");

        MyFavoritesBean.add(RuntimeEnvironment.getApplication(), message);
        // The saved item does not show at once, so the server list is polled until it is
        // non-empty.
        SignedInApp.await(() -> !list().isEmpty());

        MyFavoritesListResult.FavEntity saved = list().get(0);
        // getMip holds the sender's uid, as the expected value shows.
        assertEquals("alice", saved.getMip());
        assertEquals("see you at ten", saved.getContentInfo().getBody());
        assertEquals("Alice Wang", saved.getContentInfo().getFName());
        AppDriver app = new AppDriver();
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyFavoritesActivity.class)).until(() -> app.texts().contains("see you at ten"));
        // Deletes by the server's id; the list must then be empty, so no other favourites may
        // exist for this user.
        assertTrue(MyFavoritesBean.client().myFavoritesDel(saved.getId()).blockingFirst().isSuccess());
        assertTrue(list().isEmpty());
    }
}
