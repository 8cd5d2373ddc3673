/*
 * Turns one row of the stored-message query into a MIME message, setting its headers, recipients
 * and flags at once and leaving the body to be assembled lazily. On the first getBody call,
 * loadBody reads the attachments table and builds a multipart. Its first part is a text/html part
 * made from the server extra, followed by one LocalAttachmentBodyPart per attachment row. Each
 * attachment part gets its name, type, size and Content-ID as headers, and gets a base64 file body
 * only when its row is marked stored.
 */
package com.drarezo.mail.mailstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.MessageReference;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;

import org.apache.james.mime4j.codec.EncoderUtil;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/** A stored message. Its body, the HTML text and the attachments, is built from the store when first asked for. */
public class LocalMessage extends com.melletix.k9.mail.internet.MimeMessage {
    private final LocalStore mStore;
    private final long mId;
    /**
     * Kept from the cursor so hasAttachments can answer without loading the body.
     */
    private final int mAttachmentCount;

    /**
     * The cursor's columns must come in this fixed order: id, uid, message id, subject, sent date
     * in milliseconds, the packed sender, to, cc, bcc and reply-to lists, the read, flagged,
     * answered and forwarded values, attachment count, server extra, in-reply-to and reply type.
     */
    LocalMessage(LocalStore store, LocalFolder folder, Cursor c) {
        mStore = store;
        mFolder = folder;
        mId = c.getLong(0);
        mUid = c.getString(1);
        setMessageId(c.getString(2));
        setSubject(c.getString(3));
        setSentDate(new Date(c.getLong(4)), false);
        // From is set as an encoded header string rather than through the recipient setters used
        // for the other lists.
        setHeader("From", Address.toEncodedString(Address.unpack(c.getString(5))));
        setRecipients(RecipientType.TO, Address.unpack(c.getString(6)));
        setRecipients(RecipientType.CC, Address.unpack(c.getString(7)));
        setRecipients(RecipientType.BCC, Address.unpack(c.getString(8)));
        setReplyTo(Address.unpack(c.getString(9)));
        // Only a stored value of exactly 1 sets a flag; 0 or any other value leaves it cleared.
        setFlagInternal(Flag.SEEN, c.getInt(10) == 1);
        setFlagInternal(Flag.FLAGGED, c.getInt(11) == 1);
        setFlagInternal(Flag.ANSWERED, c.getInt(12) == 1);
        setFlagInternal(Flag.FORWARDED, c.getInt(13) == 1);
        mAttachmentCount = c.getInt(14);
        setServerExtra(c.getString(15));
        setInReplyTo(c.getString(16));
        setHeader("Reply_Type", c.getString(17));
    }

    /**
     * Lets the constructor set flags without declaring MessagingException; a failure becomes an
     * unchecked IllegalStateException.
     */
    private void setFlagInternal(Flag flag, boolean set) {
        try {
            super.setFlag(flag, set);
        } catch (MessagingException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getId() {
        return mId;
    }

    @Override
    public LocalFolder getFolder() {
        // The constructor stores a LocalFolder in mFolder, which this cast relies on.
        return (LocalFolder) mFolder;
    }

    public Account getAccount() {
        return mStore.getAccount();
    }

    @Override
    public boolean hasAttachments() {
        return mAttachmentCount > 0;
    }

    public MessageReference makeMessageReference() {
        // Identifies the message by account UUID, folder name and UID; the last argument is left
        // null.
        return new MessageReference(getAccount().getUuid(), mFolder.getName(), mUid, null);
    }

    @Override
    public Body getBody() {
        // Built on the first call and cached, so later calls return the same multipart; a load
        // failure is rethrown unchecked.
        if (mBody == null) {
            try {
                mBody = loadBody();
            } catch (MessagingException e) {
                throw new IllegalStateException(e);
            }
        }
        return mBody;
    }

    private Body loadBody() throws MessagingException {
        // Each load gets a fresh boundary from the shared generator.
        final MimeMultipart multipart = new MimeMultipart(com.melletix.k9.mail.BoundaryGenerator.getInstance().generateBoundary());
        // The server extra becomes the first, text/html part; MessageViewInfo reads the same value
        // as the text it shows.
        multipart.addBodyPart(new MimeBodyPart(new TextBody(getServerExtra()), "text/html"));
        // Read-only work, so it runs without a transaction or the write lock.
        mStore.getDatabase().execute(false, new LockableDatabase.DbCallback<Void>() {
            @Override
            public Void doDbWork(SQLiteDatabase db) throws MessagingException {
                // The column order must match the indexes LocalAttachmentBodyPart reads, and ORDER
                // BY id gives the parts in ascending attachment id.
                try (Cursor c = db.rawQuery("SELECT id, name, mime_type, size, content_id, server_link, stored FROM attachments "
                        + "WHERE message_id = ? ORDER BY id", new String[]{String.valueOf(mId)})) {
                    while (c.moveToNext()) {
                        multipart.addBodyPart(new LocalAttachmentBodyPart(c));
                    }
                }
                return null;
            }
        });
        return multipart;
    }

    /** A stored attachment: its headers name it, its body is its file once downloaded, its server extra its link. */
    public class LocalAttachmentBodyPart extends MimeBodyPart {
        private final long mAttachmentId;
        private final long mSize;

        /**
         * Starts with no body; the constructor sets one only when the stored column is 1.
         */
        LocalAttachmentBodyPart(Cursor c) throws MessagingException {
            super(null);
            mAttachmentId = c.getLong(0);
            mSize = c.getLong(3);
            // The name is turned into a MIME encoded word only when it needs it, and the same
            // value goes into both headers.
            String name = EncoderUtil.encodeIfNecessary(c.getString(1), EncoderUtil.Usage.WORD_ENTITY, 7);
            addHeader("Content-Type", c.getString(2) + ";\r\n name=\"" + name + "\"");
            // Example: name a.pdf with size 2048 gives attachment; filename="a.pdf"; size=2048
            // over folded lines. Locale.US keeps the digits ASCII whatever the device locale.
            addHeader("Content-Disposition", String.format(Locale.US, "attachment;\r\n filename=\"%s\";\r\n size=%d", name, mSize));
            if (c.getString(4) != null) {
                // The Content-ID is wrapped in angle brackets; a null column adds no header.
                addHeader("Content-ID", "<" + c.getString(4) + ">");
            }
            // The server link is kept as the part's server extra.
            setServerExtra(c.getString(5));
            if (c.getInt(6) == 1) {
                setBody(new FileBody(getFile()));
                setEncoding("base64");
            }
        }

        public long getAttachmentId() {
            return mAttachmentId;
        }

        public long getSize() {
            return mSize;
        }

        public File getFile() {
            // The file is named by the attachment id inside the account's attachment directory,
            // which LocalStore creates on this call.
            return mStore.attachmentFile(mAttachmentId);
        }

        public boolean isStored() {
            // True once a body has been set, which the constructor does only for rows marked
            // stored; the file itself is not checked.
            return getBody() != null;
        }

        public LocalMessage getMessage() {
            return LocalMessage.this;
        }
    }
}
