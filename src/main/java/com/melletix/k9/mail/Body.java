package com.melletix.k9.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Body {
    /** The decoded content. */
    InputStream getInputStream() throws MessagingException;

    /** Sets the transfer encoding {@link #writeTo} writes in. */
    void setEncoding(String encoding) throws MessagingException;

    /**
     * Can fail on the stream with an IOException, or while producing the content.
     */
    void writeTo(OutputStream out) throws IOException, MessagingException;
}
