package com.drarezo.mail;

import android.database.Cursor;
import android.net.Uri;

import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.entity.Element;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.provider.EmailProvider;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.search.SqlQueryBuilder;
import com.drarezo.mail.table.MessageTable;
import com.melletix.k9.mail.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: the inbox lists what the sync stored, "load more" widens the window, the tree shows deeper folders. */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {

    /** The rows the message list loads for the search, as the list fragment asks the provider. */
    static List<String> subjects(Account account, LocalSearch search) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        SqlQueryBuilder.buildWhereClause(account, search.getConditions(), where, args);
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + account.getUuid() + "/messages");
        List<String> subjects = new ArrayList<>();
        try (Cursor c = MailSDK.getAppContext().getContentResolver().query(uri, MessageTable.THREADED_PROJECTION,
                where.toString(), args.toArray(new String[0]), "date DESC, id DESC")) {
            while (c.moveToNext()) {
                subjects.add(c.getString(3) + " <" + Address.unpack(c.getString(5))[0].getAddress() + ">");
            }
        }
        return subjects;
    }

    @Test
    public void inboxPagesAndFolderTree() throws Exception {
        Account account = MailTestSupport.account("alice", "alice123");
        account.setDisplayCount(2);
        MessagingController controller = MessagingController.getInstance(MailSDK.getAppContext());
        controller.listFoldersSynchronous(account, true, null);
        String inbox = account.getInboxFolderName();
        LocalFolder folder = MailTestSupport.sync(account, inbox);
        assertTrue(new FolderInfoHolder(MailSDK.getAppContext(), folder, account).moreMessages);

        controller.loadMoreMessages(account, inbox, null);
        MailTestSupport.settle(account);
        folder = MailTestSupport.opened(account, inbox);
        assertEquals(4, folder.getVisibleLimit());
        assertFalse(folder.hasMoreMessages());
        LocalSearch search = new LocalSearch(inbox);
        search.addAllowedFolder(inbox);
        assertTrue(subjects(account, search).contains("Quarterly report <bob@app.example>"));

        List<Element> children = account.getLocalStore().getFolders(folder.getFolderId());
        assertEquals("Projects", children.get(0).getFolderInfoHolder().displayName);
    }
}
