package com.drarezo.mail;

import com.drarezo.mail.mailstore.AttachmentViewInfo;
import com.drarezo.mail.mailstore.MessageViewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import biweekly.Biweekly;
import biweekly.ICalendar;
import biweekly.component.VEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7 (as far as it builds): an invitation's calendar part arrives with the sync, readable as the calendar panel reads it. */
@RunWith(RobolectricTestRunner.class)
public class MailInvitationTest {

    @Test
    public void invitationIsStoredReadable() throws Exception {
        Account alice = MailTestSupport.signIn("alice", "alice123");
        MessageViewInfo info = MessageViewInfo.create(MailSDK.getAppContext(),
                MailTestSupport.find(MailTestSupport.sync(alice, alice.getInboxFolderName()), "Invitation: Planning review"));
        AttachmentViewInfo invite = info.attachments.get(0);
        assertEquals("text/calendar", invite.getContentType());
        assertTrue(invite.isContentAvailable());
        try (InputStream in = MailSDK.getAppContext().getContentResolver().openInputStream(invite.getUri())) {
            ICalendar calendar = Biweekly.parse(in).first();
            VEvent event = calendar.getEvents().get(0);
            assertEquals("REQUEST", calendar.getMethod().getValue());
            assertEquals("Planning review", event.getSummary().getValue());
            assertEquals("Room 3", event.getLocation().getValue());
        }
    }
}
