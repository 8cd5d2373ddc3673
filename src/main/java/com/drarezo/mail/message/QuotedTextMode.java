package com.drarezo.mail.message;

/** Whether a reply carries the quoted original. */
public enum QuotedTextMode {
    /**
     * Only SHOW puts the quote into the message; HIDE builds the same as NONE.
     */
    NONE, SHOW, HIDE
}
