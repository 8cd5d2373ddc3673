package com.drarezo.mail.mailstore;

import android.net.Uri;

/** An attachment as the attachment lists show it: of a received message, or added to one being written. */
public interface IAttachment {
    String getFileName();

    long getSize();

    Uri getUri();

    String getContentType();

    /**
     * False while the content must still be downloaded before getUri can be read.
     */
    boolean isContentAvailable();
}
