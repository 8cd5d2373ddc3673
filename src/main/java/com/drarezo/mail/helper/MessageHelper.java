/*
 * Formats address lists for display, preferring a person's name over the raw address.
 */
package com.drarezo.mail.helper;

import android.content.Context;
import android.text.TextUtils;

import com.melletix.k9.mail.Address;

public class MessageHelper {
    private static final MessageHelper INSTANCE = new MessageHelper();

    /**
     * The context is ignored; every caller gets the same shared instance.
     */
    public static MessageHelper getInstance(Context context) {
        return INSTANCE;
    }

    /** The addresses as people are known: the message's name, else the contact's name, else the address; comma-separated. */
    public static CharSequence toFriendly(Address[] addresses, Contacts contacts) {
        // A null array gives null, while an empty array gives an empty string.
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            String name = address.getPersonal();
            // The contacts lookup runs only when the message itself carries no name, and is
            // skipped when contacts is null.
            if (TextUtils.isEmpty(name) && contacts != null) {
                name = contacts.getNameForAddress(address.getAddress());
            }
            // Adds the separator before every entry except the first, so two addresses give "A,
            // B".
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(TextUtils.isEmpty(name) ? address.getAddress() : name);
        }
        return sb.toString();
    }
}
