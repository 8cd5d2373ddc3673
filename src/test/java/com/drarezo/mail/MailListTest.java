/*
 * Tests the inbox at two levels. Below the screen it covers sync, load-more and the provider query
 * the list runs; on the screen it covers pull-to-refresh, the folder menu under the title and the
 * deeper-folder page. The subjects helper turns a LocalSearch into the same where clause and
 * arguments and reads the rows back as "subject <sender>" strings.
 */
package com.drarezo.mail;

import android.database.Cursor;
import android.net.Uri;

import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.provider.EmailProvider;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.search.SqlQueryBuilder;
import com.drarezo.mail.table.MessageTable;
import com.melletix.k9.mail.Address;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.connect.R;
import com.drarezo.mail.activity.MoreMailFoldersActivity;

import com.branoro.start.AppDriver;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The inbox lists what the sync stored and "load more" widens the window; on the screen, a pull brings new
 * mail, the title switches folder and leads to the deeper folders.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {

    /** The rows the message list loads for the search, as the list fragment asks the provider. */
    private static List<String> subjects(Account account, LocalSearch search) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        SqlQueryBuilder.buildWhereClause(account, search.getConditions(), where, args);
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + account.getUuid() + "/messages");
        List<String> subjects = new ArrayList<>();
        // Columns 3 and 5 are read by position, so they must follow the order of
        // THREADED_PROJECTION. The sort puts the newest first and breaks date ties by id.
        try (Cursor c = MailSDK.getAppContext().getContentResolver().query(uri, MessageTable.THREADED_PROJECTION,
                where.toString(), args.toArray(new String[0]), "date DESC, id DESC")) {
            while (c.moveToNext()) {
                subjects.add(c.getString(3) + " <" + Address.unpack(c.getString(5))[0].getAddress() + ">");
            }
        }
        return subjects;
    }

    @Test
    public void loadMoreWidensTheInbox() throws Exception {
        Account account = MailTestSupport.account("alice", "alice123");
        // A display count of 2 keeps the first sync's window small, so the folder reports more
        // messages. After one load-more the limit is expected at 4, twice that count, with nothing
        // left over.
        account.setDisplayCount(2);
        MessagingController controller = MessagingController.getInstance(MailSDK.getAppContext());
        controller.listFoldersSynchronous(account, true, null);
        String inbox = account.getInboxFolderName();
        LocalFolder folder = MailTestSupport.sync(account, inbox);
        assertTrue(new FolderInfoHolder(MailSDK.getAppContext(), folder, account).moreMessages);

        controller.loadMoreMessages(account, inbox, null);
        // settle waits on the controller before the folder is reopened, so the limit read below is
        // the one load-more stored.
        MailTestSupport.settle(account);
        folder = MailTestSupport.opened(account, inbox);
        assertEquals(4, folder.getVisibleLimit());
        assertFalse(folder.hasMoreMessages());
        LocalSearch search = new LocalSearch(inbox);
        // Allowing the inbox folder adds a folder_name condition to the where clause, so only
        // inbox rows come back.
        search.addAllowedFolder(inbox);
        assertTrue(subjects(account, search).contains("Quarterly report <bob@app.example>"));
    }

    @Test
    public void pullBringsNewMailAndTheTitleLeadsToDeeperFolders() throws Exception {
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Quarterly report");
        // Bob's mail is sent after the inbox is already shown, so only the pull's refresh can
        // bring it into the list.
        MailTestSupport.mailFrom("bob", "bob123", "alice@app.example", "Budget 2031");
        ((PullToRefreshBase<?>) app.find("refresh_layout")).setRefreshing();
        app.until(() -> app.texts().contains("Budget 2031"));

        choose(app, "Sent");
        app.until(() -> ((TextView) app.find("title")).getText().toString().startsWith("Sent"));
        choose(app, "More");
        app.until(MoreMailFoldersActivity.class).until(() -> app.texts().contains("Inbox"));
        app.tap("expand").until(() -> app.texts().contains("Projects"));
    }

    /** Picks the folder from the menu under the title. */
    private static void choose(AppDriver app, String folder) throws Exception {
        app.tap("title");
        // Tapping the title opens a popup; the children of its content view are the menu rows,
        // each carrying a name TextView.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // Every row whose name equals the folder is clicked. When none matches, nothing
            // happens and the caller's next wait is what fails.
            if (item.findViewById(R.id.name) instanceof TextView && folder.equals(((TextView) item.findViewById(R.id.name)).getText().toString())) {
                item.performClick();
            }
        }
        app.settle(300);
    }
}
