/*
 * Collects the composer's fields through chained setters, each returning this. build turns them
 * into a MimeMessage: headers first, then composeText joins the reply, signature and plain-text
 * quote. That text becomes both the HTML server extra and the first part of a multipart body,
 * which is followed by one base64 part for each attachment. Subclasses choose the thread in
 * buildAsync and call build. to, cc, bcc and identity must be set before build, because build
 * reads them without null checks. Several setters store nothing and only return the builder.
 */
package com.drarezo.mail.message;

import android.app.PendingIntent;
import android.text.TextUtils;

import com.drarezo.mail.Account;
import com.drarezo.mail.Identity;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.activity.misc.Attachment;
import com.drarezo.mail.helper.HtmlConverter;
import com.drarezo.mail.mailstore.FileBody;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.BoundaryGenerator;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;

import org.apache.james.mime4j.codec.EncoderUtil;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Makes the message a composer describes: headers, the text with signature and quoted original, and the
 * attachments. Its server extra is the body as the mail gateway takes it, HTML.
 */
public abstract class MessageBuilder {
    /**
     * SimpleMessageBuilder calls only onMessageBuildSuccess and onMessageBuildException.
     */
    public interface Callback {
        void onMessageBuildSuccess(MimeMessage message, boolean isDraft);

        void onMessageBuildCancel();

        void onMessageBuildException(MessagingException exception);

        void onMessageBuildReturnPendingIntent(PendingIntent pendingIntent, int requestCode);
    }

    private String subject;
    private Date sentDate;
    private boolean hideTimeZone;
    private List<Address> to;
    private List<Address> cc;
    private List<Address> bcc;
    private String inReplyTo;
    private String references;
    private boolean requestReadReceipt;
    private Identity identity;
    /**
     * Decides whether the body part is text/plain or text/html. It also decides whether the text
     * must be converted to HTML for the server extra.
     */
    private SimpleMessageFormat messageFormat = SimpleMessageFormat.TEXT;
    private String text;
    private List<Attachment> attachments;
    private String signature;
    private boolean signatureBeforeQuotedText;
    private boolean isDraft;
    private MimeHeader.ReplyType replyType;
    /**
     * PREFIX puts "> " before every line of the plain-text quote; any other style adds the quote
     * unchanged.
     */
    private Account.QuoteStyle quoteStyle = Account.QuoteStyle.PREFIX;
    private String quotedText;
    /**
     * Only SHOW adds a quote; NONE and HIDE leave it out in both plain text and HTML.
     */
    private QuotedTextMode quotedTextMode = QuotedTextMode.NONE;
    private String quotedHtmlContent;
    /**
     * Puts the quote above the reply instead of below it, in both composeText and the HTML
     * blockquote.
     */
    private boolean replyAfterQuote;

    /** Builds on another thread and answers the callback on the main thread. */
    public abstract void buildAsync(Callback callback);

    /**
     * Lets subclasses pass the draft flag on to the callback.
     */
    protected boolean isDraft() {
        return isDraft;
    }

    protected MimeMessage build() throws MessagingException {
        MimeMessage message = new MimeMessage();
        message.setSentDate(sentDate, hideTimeZone);
        Address from = new Address(identity.getEmail(), identity.getName());
        message.setFrom(from);
        message.setRecipients(Message.RecipientType.TO, to.toArray(new Address[0]));
        message.setRecipients(Message.RecipientType.CC, cc.toArray(new Address[0]));
        message.setRecipients(Message.RecipientType.BCC, bcc.toArray(new Address[0]));
        message.setSubject(subject);
        message.setMessageId("<" + UUID.randomUUID() + "@" + from.getAddress().substring(from.getAddress().indexOf('@') + 1) + ">");
        if (requestReadReceipt) {
            message.setHeader("Disposition-Notification-To", from.toEncodedString());
        }
        if (!TextUtils.isEmpty(identity.getReplyTo())) {
            message.setReplyTo(Address.parse(identity.getReplyTo()));
        }
        // Drafts get no In-Reply-To or Reply_Type header. A reply with no type set is marked
        // REPLY.
        if (inReplyTo != null && !isDraft) {
            message.setInReplyTo(inReplyTo);
            message.setHeader("Reply_Type", (replyType == null ? MimeHeader.ReplyType.REPLY : replyType).toString());
        }
        if (references != null) {
            message.setReferences(references);
        }
        String body = composeText();
        boolean html = messageFormat == SimpleMessageFormat.HTML;
        // Plain text is converted so the server extra is always HTML; HTML bodies are used as they
        // are.
        String htmlBody = html ? body : HtmlConverter.textToHtml(body);
        // For HTML messages the quote is added here as a blockquote; plain text already got its
        // quote in composeText.
        if (html && quotedTextMode == QuotedTextMode.SHOW && quotedHtmlContent != null) {
            htmlBody = replyAfterQuote ? "<blockquote>" + quotedHtmlContent + "</blockquote>" + htmlBody
                    : htmlBody + "<blockquote>" + quotedHtmlContent + "</blockquote>";
        }
        message.setServerExtra(htmlBody);
        MimeMultipart multipart = new MimeMultipart(BoundaryGenerator.getInstance().generateBoundary());
        MimeBodyPart textPart = new MimeBodyPart(new TextBody(html ? htmlBody : body), html ? "text/html" : "text/plain");
        textPart.setEncoding(MimeUtil.ENC_QUOTED_PRINTABLE);
        multipart.addBodyPart(textPart);
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                MimeBodyPart part = new MimeBodyPart(new FileBody(new File(attachment.filename)));
                // Non-ASCII file names become MIME encoded words. The same encoded name goes into
                // both Content-Type and Content-Disposition.
                String name = EncoderUtil.encodeIfNecessary(attachment.name, EncoderUtil.Usage.WORD_ENTITY, 7);
                part.addHeader("Content-Type", attachment.contentType + ";\r\n name=\"" + name + "\"");
                // Locale.US keeps the size digits ASCII whatever the device locale. CRLF followed
                // by a space folds the header onto continuation lines.
                part.addHeader("Content-Disposition", String.format(Locale.US, "attachment;\r\n filename=\"%s\";\r\n size=%d", name, attachment.size));
                part.setEncoding(MimeUtil.ENC_BASE64);
                multipart.addBodyPart(part);
            }
        }
        message.setBody(multipart);
        return message;
    }

    /** The text with the signature, and for plain text the quoted original, in the order asked for. */
    private String composeText() {
        String reply = text == null ? "" : text;
        // A null or empty signature adds nothing, so no stray blank lines are left.
        String sig = TextUtils.isEmpty(signature) ? "" : "\n\n" + signature;
        String quote = "";
        if (messageFormat == SimpleMessageFormat.TEXT && quotedTextMode == QuotedTextMode.SHOW && !TextUtils.isEmpty(quotedText)) {
            quote = quoteStyle == Account.QuoteStyle.PREFIX ? "\n\n> " + quotedText.replace("\n", "\n> ") : "\n\n" + quotedText;
        }
        if (replyAfterQuote) {
            // Puts the quote first: trim drops its leading blank lines, a blank line follows, then
            // the reply and the signature. Without a quote the text starts with two newlines.
            return quote.trim() + "\n\n" + reply + sig;
        }
        // Example with reply "Hi", signature "Bob" and PREFIX quote "a\nb": the quote becomes
        // "\n\n> a\n> b", giving "Hi\n\n> a\n> b\n\nBob". With signatureBeforeQuotedText it gives
        // "Hi\n\nBob\n\n> a\n> b".
        return signatureBeforeQuotedText ? reply + sig + quote : reply + quote + sig;
    }

    public MessageBuilder setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public MessageBuilder setSentDate(Date sentDate) {
        this.sentDate = sentDate;
        return this;
    }

    public MessageBuilder setHideTimeZone(boolean hideTimeZone) {
        this.hideTimeZone = hideTimeZone;
        return this;
    }

    public MessageBuilder setTo(List<Address> to) {
        this.to = to;
        return this;
    }

    public MessageBuilder setCc(List<Address> cc) {
        this.cc = cc;
        return this;
    }

    public MessageBuilder setBcc(List<Address> bcc) {
        this.bcc = bcc;
        return this;
    }

    /** The Message-ID of the message answered or forwarded; the gateway answers that message. */
    public MessageBuilder setInReplyTo(String inReplyTo) {
        this.inReplyTo = inReplyTo;
        return this;
    }

    public MessageBuilder setReferences(String references) {
        this.references = references;
        return this;
    }

    public MessageBuilder setRequestReadReceipt(boolean requestReadReceipt) {
        this.requestReadReceipt = requestReadReceipt;
        return this;
    }

    public MessageBuilder setIdentity(Identity identity) {
        this.identity = identity;
        return this;
    }

    public MessageBuilder setMessageFormat(SimpleMessageFormat messageFormat) {
        this.messageFormat = messageFormat;
        return this;
    }

    public MessageBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public MessageBuilder setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
        return this;
    }

    public MessageBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public MessageBuilder setSignatureBeforeQuotedText(boolean signatureBeforeQuotedText) {
        this.signatureBeforeQuotedText = signatureBeforeQuotedText;
        return this;
    }

    /**
     * This setter and the four below accept a value so the chain can go on, but keep nothing; the
     * built message does not depend on them.
     */
    public MessageBuilder setIdentityChanged(boolean identityChanged) {
        return this;
    }

    public MessageBuilder setSignatureChanged(boolean signatureChanged) {
        return this;
    }

    public MessageBuilder setCursorPosition(int cursorPosition) {
        return this;
    }

    public MessageBuilder setMessageReference(MessageReference messageReference) {
        return this;
    }

    public MessageBuilder setIsPgpInlineEnabled(boolean isPgpInlineEnabled) {
        return this;
    }

    /** A draft is saved rather than sent, so it does not answer the message it replies to yet. */
    public MessageBuilder setDraft(boolean isDraft) {
        this.isDraft = isDraft;
        return this;
    }

    public MessageBuilder setReplyType(MimeHeader.ReplyType replyType) {
        this.replyType = replyType;
        return this;
    }

    public MessageBuilder setQuoteStyle(Account.QuoteStyle quoteStyle) {
        this.quoteStyle = quoteStyle;
        return this;
    }

    public MessageBuilder setQuotedText(String quotedText) {
        this.quotedText = quotedText;
        return this;
    }

    public MessageBuilder setQuotedTextMode(QuotedTextMode quotedTextMode) {
        this.quotedTextMode = quotedTextMode;
        return this;
    }

    public MessageBuilder setQuotedHtmlContent(String quotedHtmlContent) {
        this.quotedHtmlContent = quotedHtmlContent;
        return this;
    }

    public MessageBuilder setReplyAfterQuote(boolean replyAfterQuote) {
        this.replyAfterQuote = replyAfterQuote;
        return this;
    }
}
