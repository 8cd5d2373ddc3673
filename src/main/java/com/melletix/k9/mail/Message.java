/*
 * Base message type that keeps a uid, owning folder and flag set in memory, while subclasses
 * supply the subject, date, addresses and attachment check from their own data.
 */
package com.melletix.k9.mail;

import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

public abstract class Message implements Part {
    public enum RecipientType {
        TO, CC, BCC
    }

    protected String mUid;
    protected Folder mFolder;
    /**
     * One set per message; an EnumSet holds each flag at most once, so repeated adds are harmless.
     */
    private final Set<Flag> mFlags = EnumSet.noneOf(Flag.class);

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public abstract String getSubject();

    public abstract Date getSentDate();

    public abstract Address[] getFrom();

    public abstract Address[] getRecipients(RecipientType type);

    public abstract Address[] getReplyTo();

    public abstract boolean hasAttachments();

    public Set<Flag> getFlags() {
        // Read-only view of the live set, so callers see later changes but must go through setFlag
        // to make them.
        return Collections.unmodifiableSet(mFlags);
    }

    /**
     * Setting a flag already present, or clearing one already absent, leaves the set unchanged.
     */
    public void setFlag(Flag flag, boolean set) throws MessagingException {
        if (set) {
            mFlags.add(flag);
        } else {
            mFlags.remove(flag);
        }
    }

    public boolean isSet(Flag flag) {
        return mFlags.contains(flag);
    }
}
