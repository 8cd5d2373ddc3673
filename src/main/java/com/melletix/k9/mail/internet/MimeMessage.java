/*
 * A message held as an ordered header list plus a body. Setters write header fields, while From,
 * To, CC, BCC, Reply-To and Message-ID are parsed from their headers on first read and cached.
 * setRecipients and setReplyTo clear the matching cache so the next read parses the new header;
 * setFrom and setMessageId set the cache and header together. Attachment detection walks the body
 * tree through MessageExtractor on every call.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Multipart;
import com.melletix.k9.mail.Part;

import org.apache.james.mime4j.codec.EncoderUtil;

import java.util.Date;
import java.util.Locale;

/** A message held as header fields and a body; the address headers are parsed on first use. */
public class MimeMessage extends Message {
    protected MimeHeader mHeader = new MimeHeader();
    /**
     * Each address cache is null until the first read parses its header.
     */
    protected Address[] mFrom;
    protected Address[] mTo;
    protected Address[] mCc;
    protected Address[] mBcc;
    protected Address[] mReplyTo;
    protected String mMessageId;
    protected String[] mReferences;
    protected String[] mInReplyTo;
    protected Body mBody;
    protected int mSize;
    /**
     * Set only by setSentDate; getSentDate does not read it from the Date header.
     */
    private Date mSentDate;
    private String mServerExtra;

    @Override
    public void addHeader(String name, String value) {
        mHeader.addHeader(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    @Override
    public String[] getHeader(String name) {
        return mHeader.getHeader(name);
    }

    @Override
    public String getSubject() {
        // Unfolds and decodes encoded words; a missing Subject gives null.
        return MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("Subject"));
    }

    public void setSubject(String subject) {
        // Encodes only when the subject needs it; 9 is the length of "Subject: ", which is already
        // used on that header line. A null subject removes the header.
        setHeader("Subject", subject == null ? null : EncoderUtil.encodeIfNecessary(subject, EncoderUtil.Usage.TEXT_TOKEN, 9));
    }

    @Override
    public Date getSentDate() {
        return mSentDate;
    }

    /** Sets the date and its header; with hideTimeZone the header is written in UTC so it tells nothing of where it was sent. */
    public void setSentDate(Date sentDate, boolean hideTimeZone) {
        mSentDate = sentDate;
        // Locale.US keeps day and month names in English whatever the device locale is; without
        // hideTimeZone the device's zone and offset are used.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        if (hideTimeZone) {
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }
        setHeader("Date", format.format(sentDate));
    }

    @Override
    public Address[] getFrom() {
        if (mFrom == null) {
            // Unfolded first so line breaks inside a folded header do not reach the address
            // parser.
            mFrom = Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("From")));
        }
        return mFrom;
    }

    public void setFrom(Address from) {
        // The cache is set directly from the given address, so no parsing is needed; null removes
        // the header.
        mFrom = from == null ? null : new Address[]{from};
        setHeader("From", from == null ? null : from.toEncodedString());
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        switch (type) {
            case TO:
                if (mTo == null) {
                    mTo = Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("To")));
                }
                return mTo;
            case CC:
                if (mCc == null) {
                    // Header names compare without case, so a "Cc" field is found by this lookup.
                    mCc = Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("CC")));
                }
                return mCc;
            // Reached only for BCC, the one remaining constant.
            default:
                if (mBcc == null) {
                    mBcc = Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("BCC")));
                }
                return mBcc;
        }
    }

    public void setRecipients(RecipientType type, Address[] addresses) {
        String name = type == RecipientType.TO ? "To" : type == RecipientType.CC ? "CC" : "BCC";
        // A null or empty array removes the header rather than writing an empty one.
        boolean empty = addresses == null || addresses.length == 0;
        setHeader(name, empty ? null : Address.toEncodedString(addresses));
        // Only the changed type's cache is cleared, so the next read parses the new header.
        if (type == RecipientType.TO) {
            mTo = null;
        } else if (type == RecipientType.CC) {
            mCc = null;
        } else {
            mBcc = null;
        }
    }

    @Override
    public Address[] getReplyTo() {
        if (mReplyTo == null) {
            mReplyTo = Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("Reply-To")));
        }
        return mReplyTo;
    }

    public void setReplyTo(Address[] replyTo) {
        // Cleared so the next getReplyTo parses the header written below.
        mReplyTo = null;
        setHeader("Reply-To", replyTo == null || replyTo.length == 0 ? null : Address.toEncodedString(replyTo));
    }

    public String getMessageId() {
        if (mMessageId == null) {
            // The first Message-ID field is cached as stored, without parsing.
            mMessageId = mHeader.getFirstHeader("Message-ID");
        }
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
        // A null id removes the header and clears the cache.
        setHeader("Message-ID", messageId);
    }

    public void setReferences(String references) {
        setHeader("References", references);
    }

    public void setInReplyTo(String inReplyTo) {
        setHeader("In-Reply-To", inReplyTo);
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        mBody = body;
        // Example: a MimeMultipart with boundary "b1" sets Content-Type to multipart/mixed;
        // boundary="b1". Other bodies leave Content-Type as it was.
        if (body instanceof MimeMultipart) {
            setHeader("Content-Type", ((Multipart) body).getMimeType() + "; boundary=\"" + ((MimeMultipart) body).getBoundary() + "\"");
        }
    }

    @Override
    public String getContentType() {
        String type = mHeader.getFirstHeader("Content-Type");
        // Without a Content-Type header the message is read as plain text.
        return type == null ? "text/plain" : type;
    }

    @Override
    public String getDisposition() {
        return mHeader.getFirstHeader("Content-Disposition");
    }

    @Override
    public String getContentId() {
        // A message never reports a content id.
        return null;
    }

    @Override
    public String getMimeType() {
        // Takes the part before any ";" and lowercases it.
        return MimeUtility.getHeaderParameter(getContentType(), null).toLowerCase(Locale.US);
    }

    @Override
    public boolean hasAttachments() {
        java.util.List<Part> attachments = new java.util.ArrayList<>();
        // Passes null for viewables so only attachments are collected; the walk is repeated on
        // each call.
        MessageExtractor.findViewablesAndAttachments(this, null, attachments);
        return !attachments.isEmpty();
    }

    @Override
    public String getServerExtra() {
        return mServerExtra;
    }

    @Override
    public void setServerExtra(String serverExtra) {
        mServerExtra = serverExtra;
    }
}
