package com.drarezo.mail;

import com.drarezo.mail.mailstore.LocalFolder;
import com.melletix.k9.mail.MessagingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 1: signing in checks the gateway, lists the folder tree and brings the inbox; a reset forgets it all. */
@RunWith(RobolectricTestRunner.class)
public class MailSignInTest {

    @Test
    public void signInListsFoldersAndSyncsInbox() throws Exception {
        Account account = MailTestSupport.account("alice", "alice123");
        account.getRemoteStore().checkSettings();
        com.drarezo.mail.controller.MessagingController.getInstance(MailSDK.getAppContext()).listFoldersSynchronous(account, true, null);
        List<String> names = new ArrayList<>();
        for (LocalFolder folder : account.getLocalStore().getPersonalNamespaces(false)) {
            names.add(folder.getName().split("\u0005@")[0]);
        }
        assertTrue(names.containsAll(java.util.Arrays.asList("Inbox", "Drafts", "Sent Items", "Trash", "Projects", "2030")));
        assertTrue(account.getInboxFolderName().startsWith("Inbox\u0005@"));
        assertNotNull(MailTestSupport.find(MailTestSupport.sync(account, account.getInboxFolderName()), "Quarterly report"));

        Preferences.getPreferences(MailSDK.getAppContext()).deleteAllAccount();
        assertEquals(null, Preferences.getPreferences(MailSDK.getAppContext()).getDefaultAccount());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Account account = MailTestSupport.account("alice", "not-her-password");
        try {
            account.getRemoteStore().checkSettings();
            fail("signed in with a wrong password");
        } catch (MessagingException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("400"));
        }
    }
}
