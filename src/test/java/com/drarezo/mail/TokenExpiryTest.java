/*
 * Checks the Exchange store's token handling after MailModule.expireTokens(). A request allowed to
 * sign in again still returns the folder tree, while the same request with that flag off fails
 * with an Invalid token error.
 */
package com.drarezo.mail;

import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.exchange.ExchangeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.MailModule;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A rejected (expired) token signs in again and retries once; a call that may not sign in fails. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {

    @Test
    public void expiredTokenSignsInAgain() throws Exception {
        ExchangeStore store = (ExchangeStore) MailTestSupport.account("carol", "carol123").getRemoteStore();
        // checkSettings runs first, so the expiry below hits a token the store already holds.
        store.checkSettings();
        MailModule.expireTokens();
        String tree = store.sendRequest(store.getUrl() + "API/Email/getFolderTree", "POST",
                RequestBody.create(MediaType.parse("application/json"), "{}"), null, true);
        assertTrue(tree, tree.contains("Inbox"));

        // Tokens are expired again, since the first call's retry left a fresh one.
        MailModule.expireTokens();
        try {
            store.sendRequest(store.getUrl() + "API/Email/getFolderTree", "POST",
                    RequestBody.create(MediaType.parse("application/json"), "{}"), null, false);
            fail("an expired token was taken");
        } catch (MessagingException e) {
            assertTrue(e.getMessage().contains("Invalid token"));
        }
    }
}
