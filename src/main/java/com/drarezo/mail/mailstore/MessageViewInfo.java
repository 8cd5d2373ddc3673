/*
 * Builds the message screen's view of a LocalMessage by loading its body and keeping only its
 * attachment parts, with the server extra as the HTML text. Images are picked out in a separate
 * step, which the caller must run before reading imageAttachments.
 */
package com.drarezo.mail.mailstore;

import android.content.Context;

import com.melletix.k9.mail.BodyPart;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Multipart;

import java.util.ArrayList;
import java.util.List;

/** What the message screen shows of a message: its HTML text and its attachments. */
public class MessageViewInfo {
    public final Message message;
    public final String text;
    public final List<AttachmentViewInfo> attachments;
    public final AttachmentResolver attachmentResolver;
    /**
     * Stays null until classifyAttachment runs.
     */
    public List<AttachmentViewInfo> imageAttachments;

    private MessageViewInfo(Message message, String text, List<AttachmentViewInfo> attachments) {
        this.message = message;
        this.text = text;
        this.attachments = attachments;
        this.attachmentResolver = new AttachmentResolver(attachments);
    }

    public static MessageViewInfo create(Context context, LocalMessage message) {
        List<AttachmentViewInfo> attachments = new ArrayList<>();
        // Loads the message body if needed; the leading HTML part is not a
        // LocalAttachmentBodyPart, so it is left out.
        for (BodyPart part : ((Multipart) message.getBody()).getBodyParts()) {
            if (part instanceof LocalMessage.LocalAttachmentBodyPart) {
                attachments.add(new AttachmentViewInfo(context, (LocalMessage.LocalAttachmentBodyPart) part));
            }
        }
        return new MessageViewInfo(message, message.getServerExtra(), attachments);
    }

    /** Picks out the images, which the screen downloads by itself. */
    public void classifyAttachment() {
        imageAttachments = new ArrayList<>();
        for (AttachmentViewInfo attachment : attachments) {
            // The match is case-sensitive, so a type written as IMAGE/PNG is not picked.
            if (attachment.mimeType.startsWith("image/")) {
                imageAttachments.add(attachment);
            }
        }
    }
}
