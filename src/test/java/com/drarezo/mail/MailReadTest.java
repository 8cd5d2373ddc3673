/*
 * Opens bob's report from alice's inbox and checks the rendered body, the header texts, and that
 * tapping the attachment hands its file to another app through a VIEW intent. A second mail to
 * four people checks the full recipient list behind Details and Show all.
 */
package com.drarezo.mail;

import android.content.Intent;

import com.branoro.start.AppDriver;
import com.drarezo.mail.activity.AddressListActivity;
import com.drarezo.mail.activity.MessageViewActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import standin.StandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A message from the inbox shows its header, text and attachments; an attachment downloads and opens; "show
 * all" on a long recipient list opens the full list.
 */
@RunWith(RobolectricTestRunner.class)
public class MailReadTest {

    @Test
    public void messageShowsItselfAndItsAttachmentOpens() throws Exception {
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Quarterly report");
        app.tap("Quarterly report").until(MessageViewActivity.class);
        assertTrue(MailTestSupport.page(app).contains("the figures are attached"));
        assertTrue(app.texts().containsAll(Arrays.asList("Quarterly report", "bob", "report.txt")));
        // The first intent recorded in app.elsewhere is the one the attachment tap produced. Its
        // data URI is read back through the content resolver and must hold the file's exact text.
        app.tap("report.txt").until(() -> !app.elsewhere.isEmpty());
        Intent open = app.elsewhere.get(0);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        try (InputStream in = app.current().getContentResolver().openInputStream(open.getData())) {
            assertEquals("Q1 42\nQ2 47\n", IOUtils.toString(in, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void moreOnTheRecipientsListsThemAll() throws Exception {
        StandIn.start();
        // The four recipients go in one ';'-separated string, and the mail is sent before inbox()
        // so the first sync already holds it.
        MailTestSupport.mailFrom("bob", "bob123", "alice@app.example;carol@app.example;dan@app.example;eve@app.example", "Team day");
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Team day");
        app.tap("Team day").until(MessageViewActivity.class);
        MailTestSupport.page(app);
        app.tap("Details").tap("Show all").until(AddressListActivity.class);
        assertTrue(app.texts().containsAll(Arrays.asList("alice@app.example", "carol@app.example", "dan@app.example", "eve@app.example")));
    }
}
