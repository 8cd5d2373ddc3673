/*
 * A multipart/mixed body that writes each part between boundary lines. writeTo emits a delimiter,
 * the part's headers and body, and a CRLF for each part, then the closing delimiter;
 * getInputStream renders the same bytes in memory.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.BodyPart;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MimeMultipart extends Multipart {
    private final String mBoundary;
    /**
     * The subtype is fixed, so the Content-Type header built by MimeMessage always says mixed.
     */
    private static final String MIME_TYPE = "multipart/mixed";

    /**
     * The boundary string must not appear inside any part, or a reader would split the content
     * there.
     */
    public MimeMultipart(String boundary) {
        mBoundary = boundary;
    }

    public String getBoundary() {
        return mBoundary;
    }

    @Override
    public String getMimeType() {
        return MIME_TYPE;
    }

    /** Multipart bodies are never transfer-encoded themselves (RFC 2045 6.4); their parts are. */
    @Override
    public void setEncoding(String encoding) {
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        // Each call renders the whole multipart into memory again.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(out);
        } catch (IOException e) {
            throw new MessagingException("Unable to write multipart", e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        for (BodyPart part : getBodyParts()) {
            out.write(("--" + mBoundary + "\r\n").getBytes(StandardCharsets.US_ASCII));
            ((MimeBodyPart) part).writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        // Example with boundary "b": "--b\r\n", then each part and "\r\n", then "--b--\r\n"; with
        // no parts only the closing line is written.
        out.write(("--" + mBoundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
    }
}
