/*
 * A MessagingException for failed authentication, with a message and a cause.
 */
package com.melletix.k9.mail;

public class AuthenticationFailedException extends MessagingException {
    public AuthenticationFailedException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
