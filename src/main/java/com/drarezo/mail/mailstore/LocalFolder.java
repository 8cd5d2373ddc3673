package com.drarezo.mail.mailstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.preferences.Storage;
import com.drarezo.mail.provider.ContactsProvider;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.store.exchange.ExAttachmentBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A folder of the local store. Its name is the server folder's display name followed by "\u0005@" and the
 * server folder's id, as the Exchange store names folders; the outbox and the flagged view have plain names.
 */
public class LocalFolder extends Folder<LocalMessage> {
    static final String MESSAGE_COLUMNS = "id, uid, message_id, subject, date, sender_list, to_list, cc_list, "
            + "bcc_list, reply_to_list, read, flagged, answered, forwarded, attachment_count, html, "
            + "in_reply_to, reply_type";

    private final LocalStore mStore;
    private final String mName;
    private long mId = -1;
    private String mServerId;
    private String mParentId;
    private int mVisibleLimit;
    private boolean mMoreMessages;
    private boolean mOpen;

    LocalFolder(LocalStore store, String name) {
        mStore = store;
        mName = name;
        int split = name.indexOf("\u0005@");
        mServerId = split < 0 ? null : name.substring(split + 2);
        mVisibleLimit = store.getAccount().getDisplayCount();
    }

    @Override
    public void open(int mode) throws MessagingException {
        mStore.getDatabase().execute(false, new LockableDatabase.DbCallback<Void>() {
            @Override
            public Void doDbWork(SQLiteDatabase db) {
                try (Cursor c = db.rawQuery("SELECT id, parent_id, visible_limit, more_messages FROM folders WHERE name = ?", new String[]{mName})) {
                    if (c.moveToFirst()) {
                        mId = c.getLong(0);
                        mParentId = c.getString(1);
                        mVisibleLimit = c.getInt(2);
                        mMoreMessages = c.getInt(3) == 1;
                    }
                }
                return null;
            }
        });
        mOpen = true;
    }

    @Override
    public void close() {
        mOpen = false;
    }

    @Override
    public boolean isOpen() {
        return mOpen;
    }

    @Override
    public int getMode() {
        return OPEN_MODE_RW;
    }

    @Override
    public boolean create(FolderType type) throws MessagingException {
        final ContentValues values = new ContentValues();
        values.put("name", mName);
        values.put("server_id", mServerId);
        values.put("visible_limit", mVisibleLimit);
        mStore.getDatabase().execute(false, new LockableDatabase.DbCallback<Long>() {
            @Override
            public Long doDbWork(SQLiteDatabase db) {
                return db.insertWithOnConflict("folders", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        });
        open(OPEN_MODE_RW);
        return true;
    }

    @Override
    public boolean exists() throws MessagingException {
        return count("SELECT COUNT(*) FROM folders WHERE name = ?", mName) > 0;
    }

    @Override
    public String getName() {
        return mName;
    }

    /** The server's id of this folder. */
    public String getFolderId() {
        return mServerId;
    }

    /** The server's id of the folder above this one. */
    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) throws MessagingException {
        mParentId = parentId;
        update("parent_id", parentId);
    }

    public int getVisibleLimit() {
        return mVisibleLimit;
    }

    public void setVisibleLimit(int visibleLimit) throws MessagingException {
        mVisibleLimit = visibleLimit;
        update("visible_limit", String.valueOf(visibleLimit));
    }

    public boolean hasMoreMessages() {
        return mMoreMessages;
    }

    public void setMoreMessages(boolean moreMessages) throws MessagingException {
        mMoreMessages = moreMessages;
        update("more_messages", moreMessages ? "1" : "0");
    }

    /** Remembers the folder the user last moved messages of this folder to. */
    public void setLastSelectedFolderName(String destFolderName) {
        Storage.getStorage(mStore.getContext()).edit()
                .putString(mStore.getAccount().getUuid() + "." + mName + ".lastSelectedFolder", destFolderName).apply();
    }

    private boolean isSpecial() {
        Account a = mStore.getAccount();
        return mName.equals(a.getInboxFolderName()) || mName.equals(a.getDraftsFolderName())
                || mName.equals(a.getSentFolderName()) || mName.equals(a.getTrashFolderName())
                || mName.equals(a.getSpamFolderName());
    }

    /** The special folders (inbox, drafts, sent, trash, spam) are first class, and shown at the top. */
    @Override
    public FolderClass getDisplayClass() {
        return isSpecial() ? FolderClass.FIRST_CLASS : FolderClass.NO_CLASS;
    }

    /** The special folders and the flagged view make the top group of the folder lists. */
    public boolean isInTopGroup() {
        return isSpecial() || mName.equals(FolderInfoHolder.FLAGGED);
    }

    @Override
    public int getMessageCount() throws MessagingException {
        return count("SELECT COUNT(*) FROM messages WHERE folder_id = ? AND deleted = 0", String.valueOf(mId));
    }

    @Override
    public int getUnreadMessageCount() throws MessagingException {
        return count("SELECT COUNT(*) FROM messages WHERE folder_id = ? AND deleted = 0 AND read = 0", String.valueOf(mId));
    }

    @Override
    public int getFlaggedMessageCount() throws MessagingException {
        return count("SELECT COUNT(*) FROM messages WHERE folder_id = ? AND deleted = 0 AND flagged = 1", String.valueOf(mId));
    }

    private int count(final String sql, final String arg) throws MessagingException {
        return mStore.getDatabase().execute(false, new LockableDatabase.DbCallback<Integer>() {
            @Override
            public Integer doDbWork(SQLiteDatabase db) {
                try (Cursor c = db.rawQuery(sql, new String[]{arg})) {
                    return c.moveToFirst() ? c.getInt(0) : 0;
                }
            }
        });
    }

    private void update(final String column, final String value) throws MessagingException {
        final ContentValues values = new ContentValues();
        values.put(column, value);
        mStore.getDatabase().execute(false, new LockableDatabase.DbCallback<Integer>() {
            @Override
            public Integer doDbWork(SQLiteDatabase db) {
                return db.update("folders", values, "name = ?", new String[]{mName});
            }
        });
    }

    @Override
    public LocalMessage getMessage(String uid) throws MessagingException {
        List<LocalMessage> list = query("folder_id = ? AND uid = ?", String.valueOf(mId), uid);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The messages not marked deleted, newest first. */
    public List<LocalMessage> getMessages() throws MessagingException {
        return query("folder_id = ? AND deleted = 0", String.valueOf(mId));
    }

    List<LocalMessage> getMessagesById(long id) throws MessagingException {
        return query("id = ?", String.valueOf(id));
    }

    private List<LocalMessage> query(final String where, final String... args) throws MessagingException {
        return mStore.getDatabase().execute(false, new LockableDatabase.DbCallback<List<LocalMessage>>() {
            @Override
            public List<LocalMessage> doDbWork(SQLiteDatabase db) {
                List<LocalMessage> list = new ArrayList<>();
                try (Cursor c = db.rawQuery("SELECT " + MESSAGE_COLUMNS + " FROM messages WHERE " + where + " ORDER BY date DESC", args)) {
                    while (c.moveToNext()) {
                        list.add(new LocalMessage(mStore, LocalFolder.this, c));
                    }
                }
                return list;
            }
        });
    }

    @Override
    public Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException {
        for (Message message : messages) {
            storeMessage(message);
        }
        return null;
    }

    /**
     * Stores a message, replacing any stored one with its uid: its fields, its text as HTML, and its attachments,
     * whose content is copied here unless it stays on the server (a part with a server link). Its addresses go
     * into the contacts the composer suggests.
     */
    public LocalMessage storeMessage(final Message message) throws MessagingException {
        if (mId < 0) {
            create(FolderType.HOLDS_MESSAGES);
        }
        List<Part> viewables = new ArrayList<>();
        final List<Part> attachments = new ArrayList<>();
        MessageExtractor.findViewablesAndAttachments(message, viewables, attachments);
        String html = message.getServerExtra();
        if (html == null && !viewables.isEmpty()) {
            Part text = viewables.get(0);
            for (Part viewable : viewables) {
                text = viewable.getMimeType().equals("text/html") ? viewable : text;
            }
            String content = MessageExtractor.getTextFromPart(text);
            html = text.getMimeType().equals("text/html") ? content : com.drarezo.mail.helper.HtmlConverter.textToHtml(content);
        }
        final ContentValues values = new ContentValues();
        values.put("folder_id", mId);
        values.put("uid", message.getUid());
        values.put("subject", message.getSubject());
        Date date = message.getSentDate();
        values.put("date", date == null ? System.currentTimeMillis() : date.getTime());
        values.put("internal_date", System.currentTimeMillis());
        values.put("sender_list", Address.pack(message.getFrom()));
        values.put("to_list", Address.pack(message.getRecipients(Message.RecipientType.TO)));
        values.put("cc_list", Address.pack(message.getRecipients(Message.RecipientType.CC)));
        values.put("bcc_list", Address.pack(message.getRecipients(Message.RecipientType.BCC)));
        values.put("reply_to_list", Address.pack(message.getReplyTo()));
        values.put("read", message.isSet(Flag.SEEN) ? 1 : 0);
        values.put("flagged", message.isSet(Flag.FLAGGED) ? 1 : 0);
        values.put("answered", message.isSet(Flag.ANSWERED) ? 1 : 0);
        values.put("forwarded", message.isSet(Flag.FORWARDED) ? 1 : 0);
        values.put("attachment_count", attachments.size());
        String preview = html == null ? "" : com.drarezo.mail.helper.HtmlConverter.htmlToText(html);
        preview = preview.length() > 200 ? preview.substring(0, 200) : preview;
        values.put("preview_type", (preview.isEmpty() ? DatabasePreviewType.NONE : DatabasePreviewType.TEXT).getDatabaseValue());
        values.put("preview", preview);
        values.put("html", html);
        if (message instanceof MimeMessage) {
            values.put("message_id", ((MimeMessage) message).getMessageId());
        }
        String[] inReplyTo = message.getHeader("In-Reply-To");
        String[] replyType = message.getHeader("Reply_Type");
        values.put("in_reply_to", inReplyTo.length > 0 ? inReplyTo[0] : null);
        values.put("reply_type", replyType.length > 0 ? replyType[0] : null);
        final LocalMessage old = getMessage(message.getUid());
        final List<Object[]> files = new ArrayList<>();
        long id = mStore.getDatabase().execute(true, new LockableDatabase.DbCallback<Long>() {
            @Override
            public Long doDbWork(SQLiteDatabase db) throws MessagingException {
                if (old != null) {
                    destroy(db, old.getId());
                }
                long messageId = db.insert("messages", null, values);
                for (Part part : attachments) {
                    String disposition = MimeUtility.unfoldAndDecode(part.getDisposition());
                    String name = MimeUtility.getHeaderParameter(disposition, "filename");
                    if (name == null) {
                        name = MimeUtility.getHeaderParameter(MimeUtility.unfoldAndDecode(part.getContentType()), "name");
                    }
                    String mimeType = part.getMimeType();
                    if (mimeType.equals(MimeUtility.DEFAULT_ATTACHMENT_MIME_TYPE)) {
                        mimeType = MimeUtility.getMimeTypeByExtension(name);
                    }
                    String size = MimeUtility.getHeaderParameter(disposition, "size");
                    boolean remote = part.getServerExtra() != null;
                    ContentValues row = new ContentValues();
                    row.put("message_id", messageId);
                    row.put("name", name);
                    row.put("mime_type", mimeType);
                    row.put("size", size != null ? Long.parseLong(size) : part.getBody() instanceof ExAttachmentBody
                            ? ((ExAttachmentBody) part.getBody()).getSize() : 0);
                    row.put("content_id", part.getContentId());
                    row.put("server_link", part.getServerExtra());
                    long attachmentId = db.insert("attachments", null, row);
                    if (!remote && part.getBody() != null) {
                        files.add(new Object[]{attachmentId, part});
                    }
                }
                List<Address> addresses = new ArrayList<>();
                Collections.addAll(addresses, message.getFrom());
                for (Message.RecipientType type : Message.RecipientType.values()) {
                    Collections.addAll(addresses, message.getRecipients(type));
                }
                ContactsProvider.saveAddressToContacts(db, addresses.toArray(new Address[0]));
                return messageId;
            }
        });
        for (Object[] file : files) {
            try (InputStream in = ((Part) file[1]).getBody().getInputStream()) {
                saveAttachment((Long) file[0], in, new FileOutputStream(mStore.attachmentFile((Long) file[0])));
            } catch (IOException e) {
                throw new MessagingException("Unable to store attachment", e);
            }
        }
        mStore.notifyChange();
        return getMessagesById(id).get(0);
    }

    /** Writes an attachment's content to its file, marking it stored; returns the file. */
    public File saveAttachment(long attachmentId, InputStream in, OutputStream out) throws MessagingException {
        try (OutputStream target = out) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                target.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new MessagingException("Unable to store attachment", e);
        }
        final ContentValues values = new ContentValues();
        values.put("stored", 1);
        final String id = String.valueOf(attachmentId);
        mStore.getDatabase().execute(false, new LockableDatabase.DbCallback<Integer>() {
            @Override
            public Integer doDbWork(SQLiteDatabase db) {
                return db.update("attachments", values, "id = ?", new String[]{id});
            }
        });
        return mStore.attachmentFile(attachmentId);
    }

    private void destroy(SQLiteDatabase db, long messageId) {
        String[] args = {String.valueOf(messageId)};
        try (Cursor c = db.rawQuery("SELECT id FROM attachments WHERE message_id = ?", args)) {
            while (c.moveToNext()) {
                mStore.attachmentFile(c.getLong(0)).delete();
            }
        }
        db.delete("attachments", "message_id = ?", args);
        db.delete("messages", "id = ?", args);
    }

    /** Removes messages with their attachments from this device. */
    public void destroyMessages(final List<? extends Message> messages) throws MessagingException {
        mStore.getDatabase().execute(true, new LockableDatabase.DbCallback<Void>() {
            @Override
            public Void doDbWork(SQLiteDatabase db) throws MessagingException {
                for (Message message : messages) {
                    LocalMessage local = message instanceof LocalMessage ? (LocalMessage) message : getMessage(message.getUid());
                    if (local != null) {
                        destroy(db, local.getId());
                    }
                }
                return null;
            }
        });
        mStore.notifyChange();
    }

    @Override
    public void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value) throws MessagingException {
        List<String> ids = new ArrayList<>();
        for (Message message : messages) {
            LocalMessage local = message instanceof LocalMessage ? (LocalMessage) message : getMessage(message.getUid());
            if (local != null) {
                ids.add(String.valueOf(local.getId()));
                for (Flag flag : flags) {
                    local.setFlag(flag, value);
                }
            }
        }
        updateFlags("id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray(new String[0]), flags, value);
    }

    @Override
    public void setFlags(Set<Flag> flags, boolean value) throws MessagingException {
        updateFlags("folder_id = ?", new String[]{String.valueOf(mId)}, flags, value);
    }

    private void updateFlags(final String where, final String[] args, Set<Flag> flags, boolean value) throws MessagingException {
        final ContentValues values = new ContentValues();
        for (Flag flag : flags) {
            values.put(flag == Flag.SEEN ? "read" : flag.name().toLowerCase(java.util.Locale.US), value ? 1 : 0);
        }
        mStore.getDatabase().execute(false, new LockableDatabase.DbCallback<Integer>() {
            @Override
            public Integer doDbWork(SQLiteDatabase db) {
                return db.update("messages", values, where, args);
            }
        });
        mStore.notifyChange();
    }

    @Override
    public void delete(List<? extends Message> messages, String trashFolderName) throws MessagingException {
        destroyMessages(messages);
    }

    @Override
    public void delete(boolean recurse) throws MessagingException {
        destroyMessages(getMessages());
        mStore.getDatabase().execute(false, new LockableDatabase.DbCallback<Integer>() {
            @Override
            public Integer doDbWork(SQLiteDatabase db) {
                return db.delete("folders", "name = ?", new String[]{mName});
            }
        });
    }

    @Override
    public boolean areMoreMessagesAvailable(int indexOfOldestMessage, Date earliestDate) {
        return mMoreMessages;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalFolder && ((LocalFolder) o).mName.equals(mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }
}
