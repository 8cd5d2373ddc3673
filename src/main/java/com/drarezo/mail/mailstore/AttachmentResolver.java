/*
 * Maps each attachment's Content-ID to its content URI, so that references inside an HTML body can
 * be resolved to local files.
 */
package com.drarezo.mail.mailstore;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Finds the attachment an HTML body names by "cid:" (its Content-ID). */
public class AttachmentResolver {
    private final Map<String, Uri> mUris = new HashMap<>();

    AttachmentResolver(List<AttachmentViewInfo> attachments) {
        for (AttachmentViewInfo attachment : attachments) {
            String contentId = attachment.part.getContentId();
            // Attachments without a Content-ID cannot be referenced and are skipped; if two share
            // an id, the later one wins.
            if (contentId != null) {
                mUris.put(contentId, attachment.getUri());
            }
        }
    }

    public Uri getAttachmentUriForContentId(String contentId) {
        // Returns null for an id no attachment carries.
        return mUris.get(contentId);
    }
}
