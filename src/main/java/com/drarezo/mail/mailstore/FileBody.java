/*
 * Presents a file as a message body. getInputStream opens the file for each call. writeTo copies
 * the file to the given stream, as Base64 when the encoding set through setEncoding says so, and
 * as raw bytes otherwise. The caller's stream is never closed.
 */
package com.drarezo.mail.mailstore;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;

import org.apache.commons.io.output.CloseShieldOutputStream;
import org.apache.james.mime4j.codec.Base64OutputStream;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Content kept in a file: a stored attachment, or one picked to be sent. */
public class FileBody implements Body {
    private final File mFile;
    /**
     * Raw bytes are written until setEncoding chooses another transfer encoding.
     */
    private String mEncoding = MimeUtil.ENC_BINARY;

    public FileBody(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        try {
            return new FileInputStream(mFile);
        } catch (IOException e) {
            // Wraps the I/O error so callers see the mail library's exception type.
            throw new MessagingException("Unable to open " + mFile, e);
        }
    }

    @Override
    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        // The shield ignores close, so the try-with-resources below can close the Base64 wrapper,
        // which writes its final bytes, without closing the caller's stream.
        OutputStream shield = CloseShieldOutputStream.wrap(out);
        try (InputStream in = getInputStream();
             OutputStream target = MimeUtil.isBase64Encoding(mEncoding) ? new Base64OutputStream(shield) : shield) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop; each chunk of up to
            // 8192 bytes is written as it is read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                target.write(buffer, 0, n);
            }
        }
    }
}
