/*
 * Callbacks made before and after each message, counted as number of ofTotal.
 */
package com.melletix.k9.mail;

public interface MessageRetrievalListener<T extends Message> {
    void messageStarted(String uid, int number, int ofTotal);

    void messageFinished(T message, int number, int ofTotal);
}
