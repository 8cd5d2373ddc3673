package com.drarezo.mail;

import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: read, star and delete reach the server; a deleted message goes to the server's trash. */
@RunWith(RobolectricTestRunner.class)
public class MailFlagDeleteTest {

    @SuppressWarnings("unchecked")
    private static Message onServer(Account account, String folder, String subject) throws Exception {
        Folder remote = account.getRemoteStore().getFolder(folder);
        remote.open(Folder.OPEN_MODE_RO);
        for (Message m : (List<Message>) remote.search(subject, Folder.SearchCondition.SUBJECT, null, null)) {
            return m;
        }
        return null;
    }

    @Test
    public void flagsAndDeleteReachTheServer() throws Exception {
        Account bob = MailTestSupport.signIn("bob", "bob123");
        String inbox = bob.getInboxFolderName();
        LocalMessage lunch = MailTestSupport.find(MailTestSupport.sync(bob, inbox), "Lunch on Friday");
        MessagingController controller = MessagingController.getInstance(MailSDK.getAppContext());
        controller.setFlag(bob, Collections.singletonList(lunch.getId()), Flag.SEEN, true);
        controller.setFlag(bob, inbox, Collections.singletonList(lunch), Flag.FLAGGED, true);
        MailTestSupport.settle(bob);
        Message remote = onServer(bob, inbox, "Lunch on Friday");
        assertTrue(remote.isSet(Flag.SEEN) && remote.isSet(Flag.FLAGGED));

        controller.deleteMessage(new MessageReference(bob.getUuid(), inbox, lunch.getUid(), null), null);
        MailTestSupport.settle(bob);
        LocalFolder local = MailTestSupport.opened(bob, inbox);
        assertNull(MailTestSupport.find(local, "Lunch on Friday"));
        assertNull(onServer(bob, inbox, "Lunch on Friday"));
        assertEquals("Lunch on Friday", onServer(bob, bob.getTrashFolderName(), "Lunch on Friday").getSubject());
    }
}
