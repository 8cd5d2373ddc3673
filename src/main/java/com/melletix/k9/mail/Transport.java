/*
 * Builds and names transports, where sending goes through a remote store. getInstance accepts only
 * a transport URI that begins with "exchange", then wraps the store for that configuration in an
 * anonymous transport. open checks the store's settings, sendMessage passes one message to the
 * store, and close does nothing.
 */
package com.melletix.k9.mail;

import android.content.Context;

import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.StoreConfig;
import com.melletix.k9.mail.store.exchange.ExchangeStore;

import java.util.Collections;

/** Sends mail. The Exchange gateway sends through its store, so its transport hands messages to it. */
public abstract class Transport {

    public static Transport getInstance(Context context, StoreConfig storeConfig) throws MessagingException {
        String uri = storeConfig.getTransportUri();
        // A null URI fails here as well, with the null shown in the message.
        if (uri == null || !uri.startsWith("exchange")) {
            throw new MessagingException("Unsupported transport URI: " + uri);
        }
        // The store is looked up once and captured, so every call on the returned transport uses
        // the same store.
        final RemoteStore store = RemoteStore.getInstance(storeConfig);
        return new Transport() {
            @Override
            public void open() throws MessagingException {
                // No connection is kept open; a settings failure comes out of open as a
                // MessagingException.
                store.checkSettings();
            }

            @Override
            public void sendMessage(Message message) throws MessagingException {
                // Each call sends exactly one message, wrapped in an immutable one-element list.
                store.sendMessages(Collections.singletonList(message));
            }

            @Override
            public void close() {
            }
        };
    }

    /**
     * The URI comes from the store's own format, so the transport and store URIs match.
     */
    public static String createTransportUri(ServerSettings server) {
        if (server.type == ServerSettings.Type.MideaExchange) {
            return ExchangeStore.createUri(server);
        }
        // Any other server type is rejected with an unchecked exception, unlike getInstance, which
        // throws MessagingException.
        throw new IllegalArgumentException("Unsupported transport type " + server.type);
    }

    public abstract void open() throws MessagingException;

    public abstract void sendMessage(Message message) throws MessagingException;

    public abstract void close();
}
