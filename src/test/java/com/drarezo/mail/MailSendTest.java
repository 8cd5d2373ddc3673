/*
 * Tests rely on MailTestSupport for sign-in, sync and screen setup, and on build(), which turns a
 * MessageBuilder into a MimeMessage by waiting on its asynchronous callback. The first test sends
 * through SendMessageTask and checks both the sent folder and bob's inbox. The screen tests drive
 * AppDriver and poll the server copy. The attachment test registers RevokedProvider so that the
 * presenter's metadata query throws. The last test points alice's store and transport at changed
 * settings and waits on a latch for the outbox failure.
 */
package com.drarezo.mail;

import android.app.PendingIntent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarezo.mail.activity.compose.AttachmentPresenter;
import com.drarezo.mail.activity.misc.Attachment;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.controller.SendMessageTask;
import com.drarezo.mail.helper.Contacts;
import com.drarezo.mail.mailstore.IAttachment;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.MessageViewInfo;
import com.drarezo.mail.message.MessageBuilder;
import com.drarezo.mail.message.SimpleMessageBuilder;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.store.RemoteStore;

import com.branoro.start.AppDriver;
import com.drarezo.mail.activity.MessageCompose;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.activity.NewMessageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message with an attachment reaches the recipient and the sender's sent folder; on the screens, a new
 * message from the list is sent, a reply is written to the sender and sent, and a forward left unsent is kept as a
 * draft. An attachment whose provider refuses the query is dropped, and a send that waited for it goes on.
 * A send of the outbox that the server refuses is reported to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSendTest {

    /**
     * Fills the builder with the subject, the current date, one To address, empty Cc and Bcc, the
     * account's identity and a fixed text, marked as not a draft, then builds asynchronously. Only
     * the success callback stores the message, and the loop below returns it once that has
     * happened.
     */
    private static MimeMessage build(Account from, String to, String subject, MessageBuilder builder) throws Exception {
        // One-slot array so the anonymous callback can pass the built message out.
        final MimeMessage[] built = new MimeMessage[1];
        builder.setSubject(subject).setSentDate(new Date()).setTo(Collections.singletonList(new Address(to)))
                .setCc(Collections.<Address>emptyList()).setBcc(Collections.<Address>emptyList())
                .setIdentity(from.getIdentity()).setText("Hello from " + from.getEmail()).setDraft(false)
                .buildAsync(new MessageBuilder.Callback() {
                    public void onMessageBuildSuccess(MimeMessage message, boolean isDraft) {
                        built[0] = message;
                    }

                    public void onMessageBuildCancel() {
                    }

                    public void onMessageBuildException(MessagingException exception) {
                    }

                    public void onMessageBuildReturnPendingIntent(PendingIntent pendingIntent, int requestCode) {
                    }
                });
        while (built[0] == null) {
            Thread.sleep(20);
            // Sleeps 20 ms between checks and idles the main looper so tasks posted to the main
            // thread run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return built[0];
    }

    @Test
    public void sentMessageReachesTheRecipient() throws Exception {
        // System.nanoTime makes the subject unique, so find() matches this run's message and not
        // an earlier one.
        String subject = "Budget " + System.nanoTime();
        Account alice = MailTestSupport.signIn("alice", "alice123");
        File notes = new File(MailSDK.getAppContext().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("numbers inside".getBytes("UTF-8"));
        }
        // The attachment points at the cached file by file URI, with name, content type, size and
        // path filled in by hand.
        Attachment attachment = new Attachment(android.net.Uri.fromFile(notes));
        attachment.name = "notes.txt";
        attachment.contentType = "text/plain";
        attachment.size = notes.length();
        attachment.filename = notes.getPath();
        MimeMessage message = build(alice, "bob@app.example", subject,
                SimpleMessageBuilder.newInstance().setAttachments(Collections.singletonList(attachment)));
        // execute().get() blocks until the send task has finished, before the sent folder is
        // settled and synced.
        new SendMessageTask(MailSDK.getAppContext(), alice, Contacts.getInstance(MailSDK.getAppContext()), message, -1L, null).execute().get();
        MailTestSupport.settle(alice);
        assertNotNull(MailTestSupport.find(MailTestSupport.sync(alice, alice.getSentFolderName()), subject));

        // Bob signs in separately; his inbox copy must carry the attachment under the same file
        // name.
        Account bob = MailTestSupport.signIn("bob", "bob123");
        LocalMessage received = MailTestSupport.find(MailTestSupport.sync(bob, bob.getInboxFolderName()), subject);
        assertEquals("notes.txt", MessageViewInfo.create(MailSDK.getAppContext(), received).attachments.get(0).getFileName());
    }

    @Test
    public void replyIsSentAndForwardKeptAsDraft() throws Exception {
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Quarterly report");
        app.tap("Quarterly report").until(MessageViewActivity.class);
        MailTestSupport.page(app);
        // Reply opens the composer with the Re: subject; after the send the app returns to the
        // message view.
        app.tap("Reply").until(MessageCompose.class).until(() -> app.texts().contains("Re: Quarterly report"));
        app.type("message_content", "Thanks, Bob").tap("action_send").until(MessageViewActivity.class);
        Account alice = Preferences.getPreferences(app.current()).getDefaultAccount();
        // The sent copy is looked up on the server under the subject RE: Quarterly report.
        app.until(() -> MailTestSupport.onServer(alice, alice.getSentFolderName(), "RE: Quarterly report") != null);

        app.tap("Forward").until(MessageCompose.class).until(() -> app.texts().contains("Fwd: Quarterly report"));
        // Backing out of the unsent forward offers Save as draft; choosing it returns to the
        // message view, and the draft must then reach the server's drafts folder.
        app.back().tap("Save as draft").until(MessageViewActivity.class);
        app.until(() -> MailTestSupport.onServer(alice, alice.getDraftsFolderName(), "Fwd: Quarterly report") != null);
    }

    @Test
    public void newMessageFromTheListIsSent() throws Exception {
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Quarterly report");
        app.tap("fab").until(MessageCompose.class);
        ((EditText) ((ViewGroup) app.find("to")).findViewById(com.branoro.connect.R.id.content)).setText("carol@app.example,");
        app.type("subject", "Plans").type("message_content", "See you there").tap("action_send").until(NewMessageList.class);
        Account alice = Preferences.getPreferences(app.current()).getDefaultAccount();
        app.until(() -> MailTestSupport.onServer(alice, alice.getSentFolderName(), "Plans") != null);
        // The message must be on the server with carol as its first TO recipient.
        assertEquals("carol@app.example", MailTestSupport.onServer(alice, alice.getSentFolderName(), "Plans")
                .getRecipients(com.melletix.k9.mail.Message.RecipientType.TO)[0].getAddress());
    }

    /** A provider that no longer lets the app read its files: the metadata query is refused. */
    public static class RevokedProvider extends android.content.ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            throw new SecurityException("Permission Denial: reading " + uri);
        }

        public String getType(android.net.Uri uri) {
            return "text/plain";
        }

        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void attachmentWhoseQueryIsRefusedIsDroppedAndSendGoesOn() throws Exception {
        // Registers RevokedProvider under revoked.example so the content URI below resolves to it.
        Robolectric.setupContentProvider(RevokedProvider.class, "revoked.example");
        final boolean[] removed = new boolean[1];
        final boolean[] sent = new boolean[1];
        // The view records only two events, the removal of an attachment view and the send after
        // checks; the other callbacks do nothing.
        AttachmentPresenter presenter = new AttachmentPresenter(MailTestSupport.fresh(), new AttachmentPresenter.AttachmentMvpView() {
            public void showPickAttachmentDialog(int requestCode) {
            }

            public void addAttachmentView(IAttachment attachment) {
            }

            public void updateAttachmentView(Attachment attachment) {
            }

            public void removeAttachmentView(IAttachment attachment) {
                removed[0] = true;
            }

            public void showWaitingForAttachmentDialog(AttachmentPresenter.WaitingAction waitingAction) {
            }

            public void dismissWaitingForAttachmentDialog() {
            }

            public void showMissingAttachmentsPartialMessageWarning() {
            }

            public void performSendAfterChecks() {
                sent[0] = true;
            }

            public void performSaveAfterChecks() {
            }
        }, null);
        presenter.addAttachment(android.net.Uri.parse("content://revoked.example/notes.txt"));
        // With the attachment just added, the check for a send must return true.
        assertTrue(presenter.checkOkForSendingOrDraftSaving(AttachmentPresenter.WaitingAction.SEND));
        // Polls for up to 20 seconds, idling the main looper so posted results run, until the send
        // callback fires.
        long end = System.currentTimeMillis() + 20000;
        while (!sent[0] && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The refused attachment must have been removed and the send carried out, leaving no
        // attachments, so a second check now returns false.
        assertTrue(removed[0]);
        assertTrue(sent[0]);
        assertTrue(presenter.createAttachmentList().isEmpty());
        assertFalse(presenter.checkOkForSendingOrDraftSaving(AttachmentPresenter.WaitingAction.SEND));
    }

    @Test
    public void failedSendOfTheOutboxIsReported() throws Exception {
        Account alice = MailTestSupport.signIn("alice", "alice123");
        // Same server type on app.example port 4433 over required SSL/TLS, but with a different
        // password, so the outbox send is refused.
        ServerSettings changed = new ServerSettings(ServerSettings.Type.MideaExchange, "app.example", 4433,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, "alice", "an old password", null);
        // Both the store and the transport URIs take the changed settings.
        alice.setStoreUri(RemoteStore.createStoreUri(changed));
        alice.setTransportUri(Transport.createTransportUri(changed));
        MimeMessage message = build(alice, "bob@app.example", "Unsent " + System.nanoTime(), SimpleMessageBuilder.newInstance());
        final CountDownLatch failed = new CountDownLatch(1);
        // The listener counts down only for failures reported on the outbox folder; failures on
        // other folders are ignored.
        MessagingController.getInstance(MailSDK.getAppContext()).sendMessage(alice, message, new MessagingListener() {
            @Override
            public void synchronizeMailboxFailed(Account account, String folder, String reason) {
                if (Account.OUTBOX.equals(folder)) {
                    failed.countDown();
                }
            }
        });
        // Fails unless an outbox failure is reported within 20 seconds.
        assertTrue(failed.await(20, TimeUnit.SECONDS));
    }
}
