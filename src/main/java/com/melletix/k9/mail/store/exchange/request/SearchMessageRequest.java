/*
 * Filter and paging parameters for listing a folder's messages, filled in through a fluent
 * builder. The builder writes straight into one request object, and build returns that same
 * object. So calling build twice gives one shared instance, and setters used after build still
 * change it.
 */
package com.melletix.k9.mail.store.exchange.request;

/** A page of a folder's messages, newest first, optionally filtered; fields left unset filter nothing. */
public class SearchMessageRequest {
    private String folderId;
    /**
     * The paging fields are plain ints, so an unset page size or offset is 0 rather than absent.
     */
    private int pageSize;
    private int offset;
    private String start;
    private String end;
    /**
     * Boxed, so an unset read or flag filter stays null; once set through the int setters, 0 is a
     * real filter value.
     */
    private Integer isRead;
    private Integer flag;
    private String sender;
    private String toRecipients;
    private String subject;
    private String body;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Created together with the builder, so each newBuilder call starts from an empty request.
         */
        private final SearchMessageRequest request = new SearchMessageRequest();

        public Builder setFolderId(String folderId) {
            request.folderId = folderId;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            request.pageSize = pageSize;
            return this;
        }

        public Builder setOffset(int offset) {
            request.offset = offset;
            return this;
        }

        public Builder setStart(String start) {
            request.start = start;
            return this;
        }

        public Builder setEnd(String end) {
            request.end = end;
            return this;
        }

        public Builder setIsRead(int isRead) {
            request.isRead = isRead;
            return this;
        }

        public Builder setFlag(int flag) {
            request.flag = flag;
            return this;
        }

        public Builder setSender(String sender) {
            request.sender = sender;
            return this;
        }

        public Builder setToRecipients(String toRecipients) {
            request.toRecipients = toRecipients;
            return this;
        }

        public Builder setSubject(String subject) {
            request.subject = subject;
            return this;
        }

        public Builder setBody(String body) {
            request.body = body;
            return this;
        }

        public SearchMessageRequest build() {
            return request;
        }
    }
}
