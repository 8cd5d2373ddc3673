package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;
import android.util.Log;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessageRetrievalListener;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.filter.EOLConvertingOutputStream;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.melletix.k9.mail.store.exchange.model.ExMessage;
import com.melletix.k9.mail.store.exchange.request.SearchMessageRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

import org.json.JSONObject;

@NBSInstrumented
public class ExchangeFolder extends Folder<ExchangeMessage> {

    private ExchangeStore store;

    private String mFolderUrl;
    private String mName;
    private String mFolderId;

    private int mMessageCount = 0;
    private int mUnreadMessageCount = 0;

    private boolean mIsOpen = false;
    private String parentId;
    private final static SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final String MIN_DATE = "1946-04-12 00:00:00";


    public ExchangeFolder() {
    }

    public ExchangeFolder(ExchangeStore store, String folderName) {
        super();
        this.store = store;
        this.mName = folderName;
        if (!TextUtils.isEmpty(folderName)) {
            if (folderName.contains("\u0005@")) {
                this.mFolderId = folderName.split("\u0005@")[1];
            }
        }
    }

    public ExchangeStore getStore() {
        return store;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setFolderUrl(String mFolderUrl) {
        this.mFolderUrl = mFolderUrl;
    }

    public void setFolderId(String mFolderId) {
        this.mFolderId = mFolderId;
    }

    public String getFolderId() {
        return mFolderId;
    }

    @Override
    public void open(int mode) throws MessagingException {
        store.getHttpClient();
        mIsOpen = true;

    }

    @Override
    public void close() {
        mMessageCount = 0;
        mUnreadMessageCount = 0;
        mIsOpen = false;
    }

    @Override
    public boolean isOpen() {
        return mIsOpen;
    }

    @Override
    public int getMode() {
        return OPEN_MODE_RW;
    }

    @Override
    public boolean create(FolderType type) throws MessagingException {
        return true;
    }

    @Override
    public boolean exists() throws MessagingException {
        return true;
    }

    @Override
    public int getMessageCount() throws MessagingException {
        open(OPEN_MODE_RW);
        try {
            RequestBody body = store.getFolderBody(this.mFolderId);
            String jsonStr = store.sendRequest(mFolderUrl + "API/Email/getFolder", "POST", body, null, true);
            JSONObject folderObject = new JSONObject(jsonStr);
            mMessageCount = folderObject.getInt("totalCount");
            mUnreadMessageCount = folderObject.getInt("unreadCount");
        } catch (Exception e) {
            throw new MessagingException("getMessageCount error", e);
        }
        return mMessageCount;
    }

    @Override
    public int getUnreadMessageCount() throws MessagingException {
        getMessageCount();
        return mUnreadMessageCount;
    }

    @Override
    public int getFlaggedMessageCount() throws MessagingException {
        return -1;
    }

    @Override
    public ExchangeMessage getMessage(String uid) throws MessagingException {
        return new ExchangeMessage(uid, this);
    }

    @Override
    public List<ExchangeMessage> getMessages(int start, int end, Date earliestDate, MessageRetrievalListener<ExchangeMessage> listener) throws MessagingException {
        List<ExchangeMessage> messages = new ArrayList<>();
        int messageCount = mMessageCount;

        int optStartId = messageCount - end;
        int optEndId = messageCount - start;

        if (optStartId < 0 || optEndId < 0 || optEndId < optStartId) {
            throw new MessagingException(String.format(Locale.US, "Invalid message set %d %d", optStartId, optEndId));
        } else {
            // Fetch at least 10 messages when starting from the newest one
            if (optStartId == 0 && optEndId < 10) {
                optEndId = 10;
            }

            SearchMessageRequest request = SearchMessageRequest.newBuilder()
                    .setFolderId(mFolderId)
                    .setPageSize(optEndId - optStartId)
                    .setOffset(optStartId)
                    .setStart(MIN_DATE)
                    .setEnd(FORMAT.format(new Date()))
                    .build();
            return doSearch(request, messages, listener);
        }
    }

    // on a folder, returns all messages which satisfy the query
    private List<ExchangeMessage> doSearch(SearchMessageRequest request,
                                           List<ExchangeMessage> messages,
                                           MessageRetrievalListener<ExchangeMessage> listener) throws MessagingException {

        RequestBody body = store.getSearchMessagesBody(request);
        String jsonStr = store.sendRequest(mFolderUrl + "API/Email/searchMessage", "POST", body, null, true);
        Type type = new TypeToken<List<ExMessage>>() {
        }.getType();
        Gson gson = new Gson();
        List<ExMessage> itemList = NBSGsonInstrumentation.fromJson(gson, jsonStr, type);
        List<String> tempList = new ArrayList<>();
        for (ExMessage item : itemList) {
            tempList.add(item.getItemId());
        }
        String[] itemIds = tempList.toArray(new String[]{});
        // "itemIds" stores all uids matched by the search query
        int resultSetSize = itemIds.length;
        for (int i = 0; i < resultSetSize; i++) {
            if (listener != null) {
                listener.messageStarted(itemIds[i], i, resultSetSize);
            }
            ExchangeMessage message = new ExchangeMessage(itemIds[i], this);
            try {
                message.setFlagInternal(Flag.SEEN, itemList.get(i).getIsRead() == 1);
                message.setFlagInternal(Flag.FLAGGED, itemList.get(i).getFlag() == 1);

                message.parse(itemList.get(i));
            } catch (NullPointerException e) {

                Log.v("k9", "Under some weird circumstances, setting the read status when syncing from webdav threw an NPE. Skipping.");
            }
            messages.add(message);

            if (listener != null) {
                listener.messageFinished(message, i, resultSetSize);
            }
        }
        return messages;
    }


    //TODO: only support TO,CC,BCC
    public List<? extends Message> appendExchangeMessages(List<? extends Message> messages) throws MessagingException {
        List<Message> appendedMessages = new ArrayList<Message>(messages.size());

        for (Message message : messages) {
            try {
                open(OPEN_MODE_RW);
                String[] inReplyToHeaders = message.getHeader("In-Reply-To");
                Address[] toAddr = message.getRecipients(Message.RecipientType.TO);
                Address[] ccAddr = message.getRecipients(Message.RecipientType.CC);
                Address[] bccAddr = message.getRecipients(Message.RecipientType.BCC);

                String to = addressArrayToString(toAddr);
                String cc = addressArrayToString(ccAddr);
                String bcc = addressArrayToString(bccAddr);
                if (inReplyToHeaders.length > 0) {
                    boolean replyAll;
                    String[] replyTypes = message.getHeader("Reply_Type");
                    if (TextUtils.equals(replyTypes[0], MimeHeader.ReplyType.FORWARD.toString())) {
                        String serverExtra = message.getServerExtra();
                        RequestBody body = store.getForwardMailBody(inReplyToHeaders[0], serverExtra, to, cc, bcc);
                        store.sendRequest(mFolderUrl + "API/Email/forwardMail", "POST", body, null, true);
                        continue;
                    } else {
                        replyAll = TextUtils.equals(replyTypes[0], MimeHeader.ReplyType.REPLY_ALL.toString());
                        RequestBody body = store.getReplyMailBody(inReplyToHeaders[0], message.getServerExtra(), replyAll);
                        store.sendRequest(mFolderUrl + "API/Email/replyMail", "POST", body, null, true);
                        continue;
                    }
                }
                List<ExAttachment> attachmentList = null;
                List<Part> attachments = new ArrayList<Part>();
                MessageExtractor.findViewablesAndAttachments(message, null, attachments);
                if (attachments.size() > 0) {
                    attachmentList = new ArrayList<>(attachments.size());
                    for (int i = 0; i < attachments.size(); ++i) {
                        final Part attachment = attachments.get(i);
                        ExAttachment exAttachment = new ExAttachment();

                        String contentType = MimeUtility.unfoldAndDecode(attachment.getContentType());
                        String disposition = MimeUtility.unfoldAndDecode(attachment.getDisposition());

                        String tmpName = MimeUtility.getHeaderParameter(disposition, "filename");
                        if (tmpName == null) {
                            tmpName = MimeUtility.getHeaderParameter(contentType, "name");
                        }
                        if (tmpName == null) {
                            tmpName = "unknownFileName";
                        }
                        exAttachment.setName(tmpName);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        EOLConvertingOutputStream eolo = new EOLConvertingOutputStream(
                                new BufferedOutputStream(out, 1024));
                        attachment.getBody().writeTo(eolo);
                        eolo.flush();

                        exAttachment.setContent(out.toString());
                        attachmentList.add(exAttachment);
                    }
                }

                RequestBody body = store.getSendMessageBody(message.getSubject(), message.getServerExtra(), attachmentList, to, cc, bcc);
                String url;
                String folderName = message.getFolder().getName().toLowerCase();
                if (folderName.startsWith(ExchangeConstants.Exchange_MAIL_DRAFTS_FOLDER)) {
                    url = "API/Email/saveMail";
                } else {
                    url = "API/Email/sendMail";
                }
                store.sendRequest(mFolderUrl + url, "POST", body, null, true);
                appendedMessages.add(new ExchangeMessage(message.getUid(), this));

            } catch (Exception e) {
                throw new MessagingException("Unable to append", true, e);
            }
        }
        return appendedMessages;
    }

    @Override
    public List<ExchangeMessage> search(String queryString, SearchCondition searchCondition, Set<Flag> requiredFlags, Set<Flag> forbiddenFlags) throws MessagingException {
        List<ExchangeMessage> messages = new ArrayList<>();

        SearchMessageRequest.Builder requestBuilder = SearchMessageRequest.newBuilder()
                .setFolderId(mFolderId)
                .setPageSize(20)
                .setStart(MIN_DATE)
                .setEnd(FORMAT.format(new Date()));

        filterByFlags(requestBuilder, requiredFlags, 1);
        filterByFlags(requestBuilder, forbiddenFlags, 0);

        if (!TextUtils.isEmpty(queryString)) {
            switch (searchCondition) {
                case FROM:
                    requestBuilder.setSender(queryString);
                    break;
                case TO:
                    requestBuilder.setToRecipients(queryString);
                    break;
                case SUBJECT:
                    requestBuilder.setSubject(queryString);
                    break;
                case TEXT:
                    requestBuilder.setBody(queryString);
                    break;
                default:
                    requestBuilder.setBody(queryString);
                    break;
            }
        }
        return doSearch(requestBuilder.build(), messages, null);
    }

    /** Asks for messages whose read and flagged states are the given value (1 set, 0 not set). */
    private static void filterByFlags(SearchMessageRequest.Builder requestBuilder, Set<Flag> flags, int value) {
        if (flags != null) {
            for (Flag flag : flags) {
                switch (flag) {
                    case SEEN:
                        requestBuilder.setIsRead(value);
                        break;
                    case FLAGGED:
                        requestBuilder.setFlag(value);
                        break;
                    default:
                }
            }
        }
    }

    private String addressArrayToString(Address[] value) {
        if (value == null || value.length == 0) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Address address : value) {
                sb.append(address.getAddress());
                sb.append(";");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
    }

    @Override
    public void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value) throws MessagingException {

        String[] uids = new String[messages.size()];
        for (int i = 0, count = messages.size(); i < count; i++) {
            uids[i] = messages.get(i).getUid();
        }
        for (Flag flag : flags) {
            if (flag == Flag.SEEN || flag == Flag.FLAGGED) {
                markServerMessagesReadOrFlagged(uids, flag, value);
            } else if (flag == Flag.DELETED) {
                deleteMessages(uids);
            }
        }
    }

    private void markServerMessagesReadOrFlagged(String[] uids, Flag flag, boolean newState) throws MessagingException {
        RequestBody body;
        String url;
        if (flag == Flag.SEEN) {
            body = store.getMarkMessagesReadBody(uids, newState);
            url = mFolderUrl + "API/Email/setReadMarks";
        } else {
            body = store.getMarkMessagesFlaggedBody(uids, newState);
            url = mFolderUrl + "API/Email/setFlags";
        }
        store.sendRequest(url, "POST", body, null, true);
    }

    private void deleteMessages(String[] uids) throws MessagingException {
        RequestBody body = store.getDeleteMessageBody(uids);
        String url = mFolderUrl + "API/Email/deleteMessages";
        store.sendRequest(url, "POST", body, null, true);
    }

    @Override
    public void setFlags(Set<Flag> flags, boolean value) throws MessagingException {
        Log.e("k9", "Unimplemented method setFlags(Set<Flag>, boolean) breaks markAllMessagesAsRead and EmptyTrash");
    }

    @Override
    public String getUidFromMessageId(Message message) throws MessagingException {
        Log.e("k9", "Unimplemented method getUidFromMessageId in ExchangeStore.ExchangeFolder could lead to duplicate messages  being uploaded to the Sent folder");
        return null;
    }

    @Override
    public void fetch(List<ExchangeMessage> messages,
                      FetchProfile fp,
                      MessageRetrievalListener<ExchangeMessage> messageRetrievalListener)
            throws MessagingException {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        int messagesSize = messages.size();
        for (int i = 0; i < messagesSize; i++) {
            ExchangeMessage message = messages.get(i);
            if (fp.contains(FetchProfile.Item.BODY_SANE) || fp.contains(FetchProfile.Item.BODY)) {
                String jsonStr;
                Gson gson = new Gson();
                if (messageRetrievalListener != null) {
                    messageRetrievalListener.messageStarted(message.getUid(), i, messagesSize);
                }

                RequestBody body = store.getFetchMessageBody(message.getUid());
                String url = mFolderUrl + "API/Email/getMessage";
                jsonStr = store.sendRequest(url, "POST", body, null, true);
                ExMessage exMessage = NBSGsonInstrumentation.fromJson(gson, jsonStr, ExMessage.class);
                message.parse(exMessage);
            }
            if (messageRetrievalListener != null) {
                messageRetrievalListener.messageFinished(message, i, messagesSize);
            }
        }
    }

    @Override
    public void fetchPart(Message message, Part part, MessageRetrievalListener<Message> listener) throws MessagingException {
        open(OPEN_MODE_RW);
        String disposition = MimeUtility.unfoldAndDecode(part.getDisposition());
        String name = MimeUtility.getHeaderParameter(disposition, "filename");
        long size = 0;
        String tmp = MimeUtility.getHeaderParameter(disposition, "size");
        if (tmp != null) {
            try {
                size = Integer.parseInt(tmp);
            } catch (NumberFormatException e) { /* ignore */ }
        }
        ExAttachment exAttachment = new ExAttachment();
        exAttachment.setName(name);
        exAttachment.setSize(size);
        exAttachment.setLink(part.getServerExtra());
        part.setBody(new ExAttachmentBody(store, exAttachment, false));
    }

    @Override
    public Map<String, String> copyMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        moveOrCopyMessages(messages, folder.getName(), false);
        return super.copyMessages(messages, folder);
    }

    @Override
    public Map<String, String> moveMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        moveOrCopyMessages(messages, folder.getName(), true);
        return super.moveMessages(messages, folder);
    }

    @Override
    public String getName() {
        return mName;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof ExchangeFolder) {
            return ((ExchangeFolder) o).mName.equals(mName);
        }
        return super.equals(o);
    }

    @Override
    public Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException {
        return null;
    }

    @Override
    public void delete(List<? extends Message> messages, String trashFolderName) throws MessagingException {
        try {
            moveOrCopyMessages(messages, trashFolderName, true);
        } catch (MessagingException me) {
            me.setPermanentFailure(true);
            throw me;
        }
    }

    private void moveOrCopyMessages(List<? extends Message> messages, String folderName, boolean isMove) throws MessagingException {
        String[] uids = new String[messages.size()];
        for (int i = 0, count = messages.size(); i < count; i++) {
            uids[i] = messages.get(i).getUid();
        }
        ExchangeFolder toFolder = store.getFolder(folderName);
        RequestBody body = store.getMoveOrCopyMessagesBody(uids, toFolder.getFolderId());
        String url = mFolderUrl + (isMove ? "API/Email/moveMessages" : "API/Email/copyMessages");
        store.sendRequest(url, "POST", body, null, true);
    }

    @Override
    public void delete(boolean recurse) throws MessagingException {
        throw new Error("ExchangeFolder.delete() not implemeneted");
    }


    @Override
    public boolean areMoreMessagesAvailable(int indexOfOldestMessage, Date earliestDate) throws IOException, MessagingException {
        return indexOfOldestMessage > 1;
    }

}
