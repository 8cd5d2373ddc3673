/*
 * Makes every line end CRLF by remembering the previous byte and inserting the missing half of the
 * pair.
 */
package com.melletix.k9.mail.filter;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Turns lone CR and lone LF line ends into CRLF. */
public class EOLConvertingOutputStream extends FilterOutputStream {
    /**
     * Starts at 0, so an LF at the very start of the stream also gets a CR before it.
     */
    private int lastChar;

    public EOLConvertingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (oneByte == '\n' && lastChar != '\r') {
            super.write('\r');
        } else if (oneByte != '\n' && lastChar == '\r') {
            super.write('\n');
        }
        super.write(oneByte);
        lastChar = oneByte;
    }

    @Override
    public void flush() throws IOException {
        // A CR at the very end has no following byte yet, so flush completes it.
        if (lastChar == '\r') {
            super.write('\n');
            lastChar = '\n';
        }
        super.flush();
    }
}
