package com.drarezo.mail.mailstore;

import com.melletix.k9.mail.MessagingException;

/** The storage holding an account's mail database cannot be used. */
public class UnavailableStorageException extends MessagingException {
    /**
     * Keeps the cause, so callers can see why storage failed.
     */
    public UnavailableStorageException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
