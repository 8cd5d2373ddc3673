/*
 * Keeps header fields as an ordered list of name/value pairs that allows repeated names. addHeader
 * appends; setHeader removes every field with that name, ignoring case, and then appends, so a
 * replaced field moves to the end. Lookups and writeTo skip fields whose value is null.
 */
package com.melletix.k9.mail.internet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The header fields of a message or part, in order; names compare without case. */
public class MimeHeader {
    /** How a composed message relates to the one it answers; sent to the gateway in the "Reply_Type" header. */
    public enum ReplyType {
        REPLY, REPLY_ALL, FORWARD
    }

    /**
     * Each entry is a two-element array of name and value, in insertion order.
     */
    private final List<String[]> mFields = new ArrayList<>();

    public void clear() {
        mFields.clear();
    }

    /**
     * Duplicates are kept, so adding the same name twice gives two fields.
     */
    public void addHeader(String name, String value) {
        mFields.add(new String[]{name, value});
    }

    /**
     * Passing a null value only removes the field.
     */
    public void setHeader(String name, String value) {
        removeHeader(name);
        if (value != null) {
            addHeader(name, value);
        }
    }

    public void removeHeader(String name) {
        for (Iterator<String[]> it = mFields.iterator(); it.hasNext(); ) {
            // Removing through the iterator allows removal during the loop without a
            // ConcurrentModificationException.
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    public String[] getHeader(String name) {
        List<String> values = new ArrayList<>();
        for (String[] field : mFields) {
            if (field[0].equalsIgnoreCase(name) && field[1] != null) {
                values.add(field[1]);
            }
        }
        // An absent name gives an empty array, never null.
        return values.toArray(new String[0]);
    }

    public String getFirstHeader(String name) {
        String[] values = getHeader(name);
        return values.length == 0 ? null : values[0];
    }

    public void writeTo(OutputStream out) throws IOException {
        for (String[] field : mFields) {
            if (field[1] != null) {
                // Each value is written in UTF-8 exactly as stored, with no folding or encoding.
                out.write((field[0] + ": " + field[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
