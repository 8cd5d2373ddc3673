/*
 * Streams one attachment from the gateway and copies it into a MIME part, either raw or
 * base64-encoded. It signs in first when the store has no token, and once more on a 401.
 */
package com.melletix.k9.mail.store.exchange;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;

import org.apache.commons.io.output.CloseShieldOutputStream;
import org.apache.james.mime4j.codec.Base64OutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * An attachment's content, downloaded from the gateway's attachment link when read. Written base64-encoded
 * when the part carries that transfer encoding ({@code encoded}), raw otherwise.
 */
public class ExAttachmentBody implements Body {
    private final ExchangeStore mStore;
    private final ExAttachment mAttachment;
    private boolean mEncoded;

    public ExAttachmentBody(ExchangeStore store, ExAttachment attachment) {
        this(store, attachment, true);
    }

    public ExAttachmentBody(ExchangeStore store, ExAttachment attachment, boolean encoded) {
        mStore = store;
        mAttachment = attachment;
        mEncoded = encoded;
    }

    public long getSize() {
        return mAttachment.getSize();
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        String link = mAttachment.getLink();
        // A relative link, meaning one that does not start with "http", is resolved against the
        // store's base URL.
        String url = link.startsWith("http") ? link : mStore.getUrl() + link;
        if (mStore.getToken() == null) {
            mStore.authenticate();
        }
        try {
            Response response = mStore.getHttpClient().executeOverride(new Request.Builder().url(url));
            // Only one retry happens: the first 401 closes that response, re-authenticates and
            // repeats the request. A second 401 falls through to the content check below.
            if (response.code() == 401) {
                response.close();
                mStore.authenticate();
                response = mStore.getHttpClient().executeOverride(new Request.Builder().url(url));
            }
            // The caller owns the returned stream and must close it.
            InputStream in = ExchangeHttpClient.getUngzippedContent(response);
            if (in == null) {
                response.close();
                throw new MessagingException("Attachment download failed with code " + response.code());
            }
            return in;
        } catch (IOException e) {
            throw new MessagingException("Attachment download failed", e);
        }
    }

    @Override
    public void setEncoding(String encoding) {
        // Any other encoding name, or null, turns encoding off, so the bytes are written
        // unchanged.
        mEncoded = "base64".equalsIgnoreCase(encoding);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        // Closing target below, which lets Base64OutputStream write its final padding, must not
        // close the caller's stream, so the stream is shielded first.
        OutputStream shield = CloseShieldOutputStream.wrap(out);
        try (InputStream in = getInputStream(); OutputStream target = mEncoded ? new Base64OutputStream(shield) : shield) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                target.write(buffer, 0, n);
            }
        }
    }
}
