/*
 * Plain data holder for one gateway attachment: its link and size are read on download, and its
 * content is filled in on upload.
 */
package com.melletix.k9.mail.store.exchange.model;

/** An attachment as the gateway describes it; content is base64 and only set when sending. */
public class ExAttachment {
    private String name;
    private long size;
    /**
     * Holds either a full http URL or a path that ExAttachmentBody prefixes with the store URL.
     */
    private String link;
    private String content;
    private String contentId;
    private boolean isInline;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentId() {
        return contentId;
    }

    public boolean isInline() {
        return isInline;
    }
}
