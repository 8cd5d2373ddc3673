/*
 * Describes one attachment of a stored message for display and opening. All values are read from
 * the part once, at construction. isContentAvailable is the only mutable state;
 * NewAttachmentController sets it after a download. The URI is built in advance through
 * AttachmentTempFileProvider, even if the file does not exist yet.
 */
package com.drarezo.mail.mailstore;

import android.content.Context;
import android.net.Uri;

import com.drarezo.mail.provider.AttachmentTempFileProvider;
import com.melletix.k9.mail.internet.MimeUtility;

/** An attachment of a stored message; its uri reads its file, which exists once the content is downloaded. */
public class AttachmentViewInfo implements IAttachment {
    public final LocalMessage.LocalAttachmentBodyPart part;
    public final String mimeType;
    public final String displayName;
    public final long size;
    /**
     * Public and mutable so a finished download can mark it without rebuilding the object.
     */
    public boolean isContentAvailable;
    private final Uri uri;

    public AttachmentViewInfo(Context context, LocalMessage.LocalAttachmentBodyPart part) {
        this.part = part;
        this.mimeType = part.getMimeType();
        // Uses the filename parameter of the decoded Content-Disposition; it is null when that
        // parameter is absent.
        this.displayName = MimeUtility.getHeaderParameter(MimeUtility.unfoldAndDecode(part.getDisposition()), "filename");
        this.size = part.getSize();
        // Starts from whether the part's content was already saved to its file.
        this.isContentAvailable = part.isStored();
        // Built once from the part's file path, so it stays the same before and after the content
        // arrives.
        this.uri = AttachmentTempFileProvider.getUriForFile(context, AttachmentTempFileProvider.authority(context), part.getFile());
    }

    @Override
    public String getFileName() {
        return displayName;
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
        return mimeType;
    }

    @Override
    public boolean isContentAvailable() {
        return isContentAvailable;
    }
}
