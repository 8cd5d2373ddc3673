/*
 * Presents an Exchange item, held as an ExMessage, as a MIME message. parse clears the cached
 * header fields and rebuilds the headers from the item's fields. It then wraps the body text as an
 * HTML part inside a new multipart/alternative body and adds one part per attachment. Attachment
 * bodies are built from the folder's store, so the folder must be an ExchangeFolder. getSentDate
 * parses the item's send time lazily and caches it until the next parse.
 */
package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.BoundaryGenerator;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.melletix.k9.mail.store.exchange.model.ExMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.james.mime4j.codec.EncoderUtil;

public class ExchangeMessage extends MimeMessage {

    private ExMessage mExMessage;
	/**
	 * The pattern expects a zone name after the seconds, so getSentDate rewrites a trailing "Z" to
	 * "GMT" before parsing.
	 */
	private java.text.SimpleDateFormat mDateFormat;
	private Date mSentDate;

    ExchangeMessage(String uid, Folder folder) {
        mUid = uid;
        mFolder = folder;
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz", Locale.US);
    }

    public void parse(ExMessage exMessage) throws MessagingException {
        // Every cached field is cleared first, so an instance reused for another item keeps
        // nothing from the previous one. Clearing mSentDate makes getSentDate parse again from the
        // new item.
        mHeader.clear();
        mFrom = null;
        mTo = null;
        mCc = null;
        mBcc = null;
        mReplyTo = null;
        mMessageId = null;
        mReferences = null;
        mInReplyTo = null;
		mSentDate = null;
        mBody = null;

        this.mExMessage = exMessage;
        addHeader("Content-Type", "multipart/alternative");
        addHeader("Message-ID", exMessage.getItemId());
        addHeader("Subject", exMessage.getSubject());
        addHeader("From", this.transferAddress(exMessage.getSender()));
        addHeader("To", this.transferAddress(exMessage.getToRecipients()));
        addHeader("CC", this.transferAddress(exMessage.getCcRecipients()));
        addHeader("BCC", this.transferAddress(exMessage.getBccRecipients()));
        // When the body is null or empty, mSize keeps its previous value; otherwise it is the
        // body's character count, not a byte count.
        if(!TextUtils.isEmpty(exMessage.getBody())) mSize = exMessage.getBody().length();
        BoundaryGenerator boundaryGenerator = BoundaryGenerator.getInstance();
        MimeMultipart multipart = new MimeMultipart(boundaryGenerator.generateBoundary());
        // The body is always marked text/html, whatever format the server sent.
        multipart.addBodyPart(new MimeBodyPart(new TextBody(mExMessage.getBody()), "text/html"));
        if(mExMessage.getAttachments()!=null) {
            addAttachmentsToMessage(multipart);
        }
        mBody = multipart;
    }
    /**
     * 转化邮件地址
     */
    private String transferAddress(String senders) {
        if(TextUtils.isEmpty(senders)) {
            return null;
        }
        try {
            String[] lists = senders.split(",");
            List<Address> sendersAddress = new ArrayList<Address>();
            for(String sender : lists) {
                if(!TextUtils.isEmpty(sender) && sender.contains("@")) {
                    String name = sender.split("@")[0];
                    Address address = new Address(sender, name);
                    sendersAddress.add(address);
                }
            }
            return Address.toEncodedString(sendersAddress.toArray(new Address[0]));
        }catch (Exception e){
            return senders;
        }
    }

    private void addAttachmentsToMessage(final MimeMultipart mp) throws MessagingException {
        for (ExAttachment attachment : mExMessage.getAttachments()){
            ExAttachmentBody body = new ExAttachmentBody(((ExchangeFolder)mFolder).getStore(), attachment);
            MimeBodyPart bp = new MimeBodyPart(body);

            String contentType;
            // Inline attachments get a type guessed from the file name's extension; all others get
            // the generic application/octet-stream.
            if (attachment.isInline()) {
                contentType = MimeUtility.getMimeTypeByExtension(attachment.getName());
            } else {
                contentType = "application/octet-stream";
            }
            bp.addHeader("Content-Type", String.format("%s;\r\n name=\"%s\"",
                            contentType,
                            EncoderUtil.encodeIfNecessary(attachment.getName(), EncoderUtil.Usage.WORD_ENTITY, 7)));
            // The transfer encoding follows the chosen content type, so inline and regular
            // attachments may be encoded differently.
            bp.setEncoding(MimeUtility.getEncodingforType(contentType));

            // Regular attachments get a Content-Disposition header with the encoded filename and
            // size. Inline ones get only a Content-ID in angle brackets, the form MIME uses for
            // cid references.
            if (!attachment.isInline())  {
                bp.addHeader("Content-Disposition",
                        String.format(Locale.US,
                                "attachment;\r\n filename=\"%s\";\r\n size=%d",
                                EncoderUtil.encodeEncodedWord(attachment.getName(), null),
                                attachment.getSize()
                        ));
            } else {
                bp.addHeader("Content-ID",
                        String.format(Locale.US,
                                "<%s>",
                                attachment.getContentId()
                        ));
            }
            bp.setServerExtra(attachment.getLink());
            mp.addBodyPart(bp);
        }
    }

    public void setFlagInternal(Flag flag, boolean set) throws MessagingException {
        super.setFlag(flag,set);
    }

	@Override
	public Date getSentDate() {
		if(mSentDate==null){
			try {
				String sent = mExMessage.getDateTimeSent();
				// A value ending in "Z" becomes "…GMT" to match the zzz field. Any parse failure,
				// including a null send time, falls back to the current time, and that value is
				// then cached.
				if (sent != null && sent.endsWith("Z")) {
					sent = sent.substring(0, sent.length() - 1) + "GMT";
				}
				mSentDate = mDateFormat.parse(sent);
			} catch (Exception e) {
				// fall back to the current time when the sent date cannot be parsed
				mSentDate = new Date();
			}
		}
		
		return mSentDate;
	}
	
}
