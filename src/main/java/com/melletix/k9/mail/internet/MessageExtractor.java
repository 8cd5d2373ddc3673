/*
 * Classifies the leaf parts of a message and reads the text out of a part.
 * findViewablesAndAttachments recurses through nested multiparts and sorts each leaf by its MIME
 * type, disposition and name parameters. getTextFromPart returns in-memory text directly, or reads
 * the body's stream and decodes it with the part's charset parameter, using UTF-8 when none is
 * usable.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Multipart;
import com.melletix.k9.mail.Part;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MessageExtractor {

    /**
     * Walks the part tree: text/plain and text/html parts that are not attachments go to viewables, every other
     * leaf (anything with a file name or an "attachment" disposition, or of another type) to attachments.
     * Either list may be null.
     */
    public static void findViewablesAndAttachments(Part part, List<Part> viewables, List<Part> attachments) {
        Body body = part.getBody();
        // Only leaves are classified; a multipart container never appears in either list itself.
        if (body instanceof Multipart) {
            for (BodyPart child : ((Multipart) body).getBodyParts()) {
                findViewablesAndAttachments(child, viewables, attachments);
            }
            return;
        }
        String mimeType = part.getMimeType();
        // Encoded words are decoded before the parameters are read.
        String disposition = MimeUtility.unfoldAndDecode(part.getDisposition());
        // Example: a text/plain part with Content-Type "text/plain; name=notes.txt" counts as
        // named, so it goes to attachments.
        boolean named = MimeUtility.getHeaderParameter(disposition, "filename") != null
                || MimeUtility.getHeaderParameter(part.getContentType(), "name") != null;
        boolean text = mimeType.equals("text/plain") || mimeType.equals("text/html");
        // Compared in lower case, so "Attachment" matches; "inline" or no disposition at all
        // leaves a text part viewable.
        boolean attachment = named || (disposition != null && disposition.toLowerCase().startsWith("attachment"));
        if (text && !attachment) {
            if (viewables != null) {
                viewables.add(part);
            }
        } else if (attachments != null) {
            attachments.add(part);
        }
    }

    /** The decoded text of a text part. */
    public static String getTextFromPart(Part part) throws MessagingException {
        Body body = part.getBody();
        // In-memory text is returned as is, with no charset decoding.
        if (body instanceof TextBody) {
            return ((TextBody) body).getText();
        }
        if (body == null) {
            return null;
        }
        try (InputStream in = body.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read() returns -1, or 0, which the loop also treats as the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The whole body is buffered in memory before it is decoded.
            return new String(out.toByteArray(), charsetOf(part));
        } catch (IOException e) {
            throw new MessagingException("Unable to read part", e);
        }
    }

    private static Charset charsetOf(Part part) {
        String name = MimeUtility.getHeaderParameter(part.getContentType(), "charset");
        if (name != null) {
            try {
                // Trimmed because header values can carry spaces; both unknown and malformed names
                // throw subclasses of IllegalArgumentException, which the catch below handles.
                return Charset.forName(name.trim());
            } catch (IllegalArgumentException e) {
                // unknown or malformed charset name, use the default
            }
        }
        // Used when the header has no charset parameter or names one this runtime cannot load.
        return StandardCharsets.UTF_8;
    }
}
