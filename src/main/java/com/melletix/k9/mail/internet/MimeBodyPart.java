/*
 * One part of a multipart: an ordered header list, a body and a value from the server that is kept
 * only in memory. Header access goes through MimeHeader; the type, disposition and content id
 * getters read the first matching field. writeTo emits the headers, a blank line and the body, and
 * MimeMultipart calls it for each part.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;
import com.melletix.k9.mail.MessagingException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class MimeBodyPart extends BodyPart {
    private final MimeHeader mHeader = new MimeHeader();
    private Body mBody;
    /**
     * Not written by writeTo; it exists only on this object.
     */
    private String mServerExtra;

    /**
     * Adds no headers, so getContentType reports "text/plain" until one is set.
     */
    public MimeBodyPart(Body body) {
        mBody = body;
    }

    /** A text body gets "charset=utf-8", the charset TextBody writes in. */
    public MimeBodyPart(Body body, String mimeType) {
        mBody = body;
        // Example: a TextBody with "text/html" gets "text/html; charset=utf-8"; other bodies get
        // the type unchanged.
        addHeader("Content-Type", body instanceof TextBody ? mimeType + "; charset=utf-8" : mimeType);
    }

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
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        mBody = body;
    }

    /**
     * Needs a body to be set; the body's encoding and the header are changed together so the
     * written bytes match what the header declares.
     */
    public void setEncoding(String encoding) throws MessagingException {
        mBody.setEncoding(encoding);
        setHeader("Content-Transfer-Encoding", encoding);
    }

    @Override
    public String getContentType() {
        String type = mHeader.getFirstHeader("Content-Type");
        // A part with no Content-Type is treated as plain text.
        return type == null ? "text/plain" : type;
    }

    @Override
    public String getDisposition() {
        return mHeader.getFirstHeader("Content-Disposition");
    }

    @Override
    public String getContentId() {
        String id = mHeader.getFirstHeader("Content-ID");
        // Removes the angle brackets and surrounding spaces, so " <img1@x> " becomes "img1@x".
        return id == null ? null : id.replaceAll("^\\s*<|>\\s*$", "");
    }

    @Override
    public String getMimeType() {
        // Takes the value before the first ";" and lowercases it, so "Text/HTML; charset=utf-8"
        // gives "text/html".
        return MimeUtility.getHeaderParameter(getContentType(), null).toLowerCase(Locale.US);
    }

    @Override
    public String getServerExtra() {
        return mServerExtra;
    }

    @Override
    public void setServerExtra(String serverExtra) {
        mServerExtra = serverExtra;
    }

    /**
     * The empty line separates the headers from the body; with no body only the headers and that
     * line are written.
     */
    void writeTo(OutputStream out) throws IOException, MessagingException {
        mHeader.writeTo(out);
        out.write("\r\n".getBytes("US-ASCII"));
        if (mBody != null) {
            mBody.writeTo(out);
        }
    }
}
