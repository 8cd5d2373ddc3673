package com.melletix.k9.mail;

import android.text.TextUtils;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.codec.EncoderUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One mail address with an optional display name ("personal"). */
public class Address implements Serializable {
    private static final Address[] EMPTY = new Address[0];
    private static final char PACK_ITEM = '\u0002';
    private static final char PACK_FIELD = '\u0001';

    private String mAddress;
    private String mPersonal;

    public Address(String address, String personal) {
        mAddress = address == null ? null : address.trim();
        mPersonal = TextUtils.isEmpty(personal) ? null : personal.trim();
    }

    public Address(String address) {
        this(address, null);
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /**
     * Parses a header value such as {@code "Ann Lee" <ann@x.example>, bob@x.example; =?UTF-8?B?...?= <c@y>}:
     * items are split at commas or semicolons outside quotes and angle brackets, encoded words are decoded,
     * and items without an "@" are dropped.
     */
    public static Address[] parse(String list) {
        if (TextUtils.isEmpty(list)) {
            return EMPTY;
        }
        List<Address> result = new ArrayList<>();
        StringBuilder item = new StringBuilder();
        boolean quoted = false;
        int angle = 0;
        for (int i = 0; i <= list.length(); i++) {
            char c = i < list.length() ? list.charAt(i) : ',';
            if (c == '"' && (i == 0 || list.charAt(i - 1) != '\\')) {
                quoted = !quoted;
            } else if (!quoted && c == '<') {
                angle++;
            } else if (!quoted && c == '>') {
                angle--;
            }
            if ((c == ',' || c == ';') && !quoted && angle <= 0) {
                Address address = parseOne(item.toString().trim());
                if (address != null) {
                    result.add(address);
                }
                item.setLength(0);
                angle = 0;
            } else {
                item.append(c);
            }
        }
        return result.toArray(EMPTY);
    }

    private static Address parseOne(String text) {
        int lt = text.lastIndexOf('<');
        int gt = text.lastIndexOf('>');
        String address = text;
        String personal = null;
        if (lt >= 0 && gt > lt) {
            address = text.substring(lt + 1, gt).trim();
            personal = text.substring(0, lt).trim();
            if (personal.length() >= 2 && personal.startsWith("\"") && personal.endsWith("\"")) {
                personal = personal.substring(1, personal.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
            }
            personal = DecoderUtil.decodeEncodedWords(personal, DecodeMonitor.SILENT);
        }
        return address.indexOf('@') > 0 ? new Address(address, personal) : null;
    }

    /** The header form: personal names quoted when needed and RFC 2047-encoded when not ASCII. */
    public String toEncodedString() {
        if (TextUtils.isEmpty(mPersonal)) {
            return mAddress;
        }
        String personal = EncoderUtil.hasToBeEncoded(mPersonal, 0)
                ? EncoderUtil.encodeEncodedWord(mPersonal, EncoderUtil.Usage.WORD_ENTITY)
                : quoteIfNeeded(mPersonal);
        return personal + " <" + mAddress + ">";
    }

    private static String quoteIfNeeded(String s) {
        for (int i = 0; i < s.length(); i++) {
            if ("()<>@,;:\\\".[]".indexOf(s.charAt(i)) >= 0) {
                return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
        }
        return s;
    }

    public static String toEncodedString(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.toEncodedString());
        }
        return sb.toString();
    }

    /** A compact form for storing a list in one database column; {@link #unpack} reads it back. */
    public static String pack(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(PACK_ITEM);
            }
            sb.append(address.mAddress);
            if (address.mPersonal != null) {
                sb.append(PACK_FIELD).append(address.mPersonal);
            }
        }
        return sb.toString();
    }

    public static Address[] unpack(String packed) {
        if (TextUtils.isEmpty(packed)) {
            return EMPTY;
        }
        List<Address> result = new ArrayList<>();
        for (String item : TextUtils.split(packed, String.valueOf(PACK_ITEM))) {
            int split = item.indexOf(PACK_FIELD);
            result.add(split < 0 ? new Address(item, null) : new Address(item.substring(0, split), item.substring(split + 1)));
        }
        return result.toArray(EMPTY);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Address)) {
            return false;
        }
        Address other = (Address) o;
        return TextUtils.equals(mAddress, other.mAddress) && TextUtils.equals(mPersonal, other.mPersonal);
    }

    @Override
    public int hashCode() {
        return (mAddress == null ? 0 : mAddress.hashCode()) * 31 + (mPersonal == null ? 0 : mPersonal.hashCode());
    }

    @Override
    public String toString() {
        return TextUtils.isEmpty(mPersonal) ? mAddress : mPersonal + " <" + mAddress + ">";
    }
}
