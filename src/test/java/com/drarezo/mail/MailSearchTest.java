package com.drarezo.mail;

import com.branoro.start.AppDriver;
import com.drarezo.mail.activity.MessageSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen finds stored mail as it is typed; "search the server" brings what is only there. */
@RunWith(RobolectricTestRunner.class)
public class MailSearchTest {

    @Test
    public void searchScreenFindsLocallyThenOnTheServer() throws Exception {
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Quarterly report");
        app.tap("search").until(MessageSearch.class).type("search", "report");
        app.until(() -> app.texts().contains("Quarterly report"));
        // Sent after the inbox was synced, so it is on the server but not yet stored locally.
        MailTestSupport.mailFrom("bob", "bob123", "alice@app.example", "Budget 2031");
        // Results follow the query as typed; the new mail appears only after the server search.
        app.type("search", "Budget").until(() -> !app.texts().contains("Quarterly report"));
        app.tap("Search the server").until(() -> app.texts().contains("Budget 2031"));
    }
}
