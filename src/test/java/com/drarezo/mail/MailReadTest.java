package com.drarezo.mail;

import com.drarezo.mail.controller.NewAttachmentController;
import com.drarezo.mail.mailstore.AttachmentViewInfo;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.MessageViewInfo;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: a message shows its HTML and attachments; an attachment downloads and opens by its uri. */
@RunWith(RobolectricTestRunner.class)
public class MailReadTest {

    @Test
    public void messageShowsTextAndDownloadsAttachment() throws Exception {
        Account account = MailTestSupport.signIn("alice", "alice123");
        LocalFolder inbox = MailTestSupport.sync(account, account.getInboxFolderName());
        MessageViewInfo info = MessageViewInfo.create(MailSDK.getAppContext(), MailTestSupport.find(inbox, "Quarterly report"));
        assertTrue(info.text.contains("the figures are attached"));
        AttachmentViewInfo attachment = info.attachments.get(0);
        assertEquals("report.txt", attachment.getFileName());
        assertFalse(attachment.isContentAvailable());

        NewAttachmentController.getInstance(MailSDK.getAppContext()).downloadAttachment(Collections.singletonList(attachment)).blockingFirst();
        assertTrue(attachment.isContentAvailable());
        try (InputStream in = MailSDK.getAppContext().getContentResolver().openInputStream(attachment.getUri())) {
            assertEquals("Q1 42\nQ2 47\n", IOUtils.toString(in, StandardCharsets.UTF_8));
        }
    }
}
