package com.drarezo.mail;

import android.os.Looper;

import com.branoro.start.AppDriver;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

/** The row's read, star and delete reach the server; a delete waits for its undo, then goes to the trash. */
@RunWith(RobolectricTestRunner.class)
public class MailFlagDeleteTest {
    /** The newest message of alice's inbox, its first row. */
    private static final String INVITE = "Invitation: Planning review";

    /** The rows of the message, once the list's animations have run. */
    private static int rows(AppDriver app) {
        return rows(app, INVITE);
    }

    private static int rows(AppDriver app, String subject) {
        // Runs the list's animations for 400 ms before counting rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return Collections.frequency(app.texts(), subject);
    }

    @Test
    public void rowActionsReachTheServer() throws Exception {
        // Opens the inbox with INVITE as its first row, the row the row actions act on.
        AppDriver app = MailTestSupport.inbox("alice", "alice123", INVITE);
        Account alice = Preferences.getPreferences(app.current()).getDefaultAccount();
        String inbox = alice.getInboxFolderName();
        app.tap("action_read").tap("action_flag");
        // Waits until both flags have reached the server.
        app.until(() -> {
            Message remote = MailTestSupport.onServer(alice, inbox, INVITE);
            return remote.isSet(Flag.SEEN) && remote.isSet(Flag.FLAGGED);
        });

        // the starred message shows on the inbox page and on the page of starred mail beside it
        int shown = rows(app);
        app.tap("Delete").until(() -> rows(app) == shown - 1);
        app.tap("Undo").until(() -> rows(app) == shown);
        app.tap("Delete").until(() -> rows(app) == shown - 1);
        // Four seconds lets the undo pass, so the delete goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        app.until(() -> MailTestSupport.onServer(alice, inbox, INVITE) == null);
        // A message deleted from the inbox is found in the trash on the server.
        assertEquals(INVITE, MailTestSupport.onServer(alice, alice.getTrashFolderName(), INVITE).getSubject());
    }

    @Test
    public void aSecondDeleteKeepsItsOwnUndoAndTheFirstStillGoes() throws Exception {
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Lunch on Friday");
        MailTestSupport.mailFrom("bob", "bob123", "alice@app.example", "Cake on Monday");
        MailTestSupport.mailFrom("bob", "bob123", "alice@app.example", "Train tickets");
        ((PullToRefreshBase<?>) app.find("refresh_layout")).setRefreshing();
        app.until(() -> app.texts().contains("Cake on Monday") && app.texts().contains("Train tickets"));
        Account alice = Preferences.getPreferences(app.current()).getDefaultAccount();
        String inbox = alice.getInboxFolderName();
        int cakes = rows(app, "Cake on Monday");
        int trains = rows(app, "Train tickets");
        app.tap("Delete").until(() -> rows(app, "Cake on Monday") < cakes || rows(app, "Train tickets") < trains);
        // Which of the two new mails was deleted first depends on the list's order, so it is read
        // off the rows.
        String first = rows(app, "Cake on Monday") < cakes ? "Cake on Monday" : "Train tickets";
        String second = first.equals("Cake on Monday") ? "Train tickets" : "Cake on Monday";
        int seconds = rows(app, second);
        // the second delete comes while the first one's undo still shows, and is undone
        app.tap("Delete").until(() -> rows(app, second) < seconds);
        app.tap("Undo").until(() -> rows(app, second) == seconds);
        // Lets the first delete's undo pass while the second stays undone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        app.until(() -> MailTestSupport.onServer(alice, inbox, first) == null);
        assertNotNull(MailTestSupport.onServer(alice, inbox, second));

        // the inbox is left as the other cases find it
        app.tap("Delete").until(() -> rows(app, second) < seconds);
        // Lets this delete's undo pass before checking the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        app.until(() -> MailTestSupport.onServer(alice, inbox, second) == null);
    }
}
