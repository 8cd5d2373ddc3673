package com.drarezo.mail.activity.misc;

import android.net.Uri;

import com.drarezo.mail.mailstore.IAttachment;

/** An attachment added to a message being written: where it came from, and the copy it is sent from once loaded. */
public class Attachment implements IAttachment {
    /**
     * Only the source is fixed. Name, type, size and filename are set after construction.
     */
    public final Uri uri;
    public String name;
    public String contentType;
    public long size;
    /** The path of the loaded copy; null while loading. */
    public String filename;

    public Attachment(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public boolean isContentAvailable() {
        // Content counts as available only once the loaded copy's path has been set.
        return filename != null;
    }
}
