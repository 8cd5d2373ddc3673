/*
 * Drives the message screen with calendar mail: an invitation already in alice's inbox is shown
 * and accepted, and a mailed event file with no METHOD line must still show its summary and place.
 */
package com.drarezo.mail;

import com.branoro.start.AppDriver;
import com.drarezo.mail.activity.MessageViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandIn;

import static org.junit.Assert.assertTrue;

/** An invitation shows its date, time and place; accepting sends the reply to the organizer. */
@RunWith(RobolectricTestRunner.class)
public class MailInvitationTest {

    @Test
    public void invitationShowsAndIsAccepted() throws Exception {
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Invitation: Planning review");
        app.tap("Invitation: Planning review").until(MessageViewActivity.class);
        MailTestSupport.page(app);
        assertTrue(app.texts().containsAll(Arrays.asList("Planning review", "2030-01-15 Tuesday", "Room 3", "Accept", "Decline")));
        // The toast is the on-screen sign of the accept; the server check below confirms the reply
        // reached the Sent folder, with the original subject prefixed by "Accept:".
        app.tap("accept_tv").until(() -> "Reply sent".equals(ShadowToast.getTextOfLatestToast()));
        Account alice = Preferences.getPreferences(app.current()).getDefaultAccount();
        app.until(() -> MailTestSupport.onServer(alice, alice.getSentFolderName(), "Accept:Invitation: Planning review") != null);
    }

    @Test
    public void anEventFileWithoutAMethodShows() throws Exception {
        StandIn.start();
        // The mail is sent before inbox() signs in, so the first sync of the inbox already holds
        // it; its SUMMARY and LOCATION are the texts the screen is expected to show.
        MailTestSupport.mailFrom("bob", "bob123", "alice@app.example", "Walk after lunch", "walk.ics",
                "BEGIN:VCALENDAR\r\nPRODID:-//Stand-in//Mail//EN\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:walk-2030@app.example\r\n"
                        + "SUMMARY:Walk\r\nLOCATION:Park gate\r\nDTSTART:20300116T050000Z\r\nDTEND:20300116T060000Z\r\n"
                        + "END:VEVENT\r\nEND:VCALENDAR\r\n");
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Walk after lunch");
        app.tap("Walk after lunch").until(MessageViewActivity.class);
        MailTestSupport.page(app);
        app.until(() -> app.texts().containsAll(Arrays.asList("Walk", "Park gate")));
    }
}
