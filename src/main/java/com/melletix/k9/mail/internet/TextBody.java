/*
 * Text kept in memory as a string. getInputStream gives its raw UTF-8 bytes, while writeTo applies
 * the transfer encoding set through setEncoding: quoted-printable, base64, or raw bytes for
 * anything else. MimeBodyPart.setEncoding is what changes the encoding together with the part's
 * header.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;

import org.apache.james.mime4j.codec.Base64OutputStream;
import org.apache.james.mime4j.codec.QuotedPrintableOutputStream;
import org.apache.james.mime4j.util.MimeUtil;
import org.apache.commons.io.output.CloseShieldOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Text held in memory, written as UTF-8 in its transfer encoding. */
public class TextBody implements Body {
    private final String mText;
    /**
     * The default of 8bit means writeTo copies the UTF-8 bytes unchanged.
     */
    private String mEncoding = MimeUtil.ENC_8BIT;

    public TextBody(String text) {
        // A null text is stored as an empty string, so the other methods never see null.
        mText = text == null ? "" : text;
    }

    public String getText() {
        return mText;
    }

    @Override
    public InputStream getInputStream() {
        // These bytes are never transfer-encoded, whatever the encoding setting.
        return new ByteArrayInputStream(mText.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] bytes = mText.getBytes(StandardCharsets.UTF_8);
        if (MimeUtil.isQuotedPrintableEncoded(mEncoding)) {
            // Closing the encoder flushes its pending output, and the close shield keeps that
            // close from closing the caller's stream; false selects text mode rather than binary.
            try (OutputStream qp = new QuotedPrintableOutputStream(CloseShieldOutputStream.wrap(out), false)) {
                qp.write(bytes);
            }
        } else if (MimeUtil.isBase64Encoding(mEncoding)) {
            // Closing the base64 stream writes the final group and padding.
            try (OutputStream base64 = new Base64OutputStream(CloseShieldOutputStream.wrap(out))) {
                base64.write(bytes);
            }
        } else {
            // Any encoding other than quoted-printable or base64, such as 7bit, writes the raw
            // UTF-8 bytes.
            out.write(bytes);
        }
    }
}
