/*
 * Maps each account's store URI to one shared RemoteStore, building an ExchangeStore on the first
 * request for a URI that starts with "exchange" and refusing every other scheme. The map is static
 * and both accessors are synchronized on the class, so concurrent callers for one URI get the same
 * instance. createStoreUri works in the other direction, turning server settings into a URI.
 */
package com.melletix.k9.mail.store;

import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.store.exchange.ExchangeHttpClient;
import com.melletix.k9.mail.store.exchange.ExchangeStore;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/** A store on a server. Only the Exchange gateway ("exchange" URIs) is served. */
public abstract class RemoteStore extends Store {
    private static final Map<String, RemoteStore> sStores = new HashMap<>();

    protected final StoreConfig mStoreConfig;

    public RemoteStore(StoreConfig storeConfig, SSLSocketFactory socketFactory) {
        mStoreConfig = storeConfig;
    }

    /** One store per URI, so the token and folder list are shared by all users of an account. */
    public static synchronized RemoteStore getInstance(StoreConfig storeConfig) throws MessagingException {
        String uri = storeConfig.getStoreUri();
        RemoteStore store = sStores.get(uri);
        if (store == null) {
            // A null URI also ends up here: the map lookup above found nothing for it, and
            // short-circuiting skips the startsWith call.
            if (uri == null || !uri.startsWith("exchange")) {
                throw new MessagingException("Unsupported store URI: " + uri);
            }
            store = new ExchangeStore(storeConfig, new ExchangeHttpClient.ExchangeHttpClientFactory());
            // The store is cached only after the scheme check passes, so a rejected URI throws
            // again on every call instead of being remembered.
            sStores.put(uri, store);
        }
        return store;
    }

    public static synchronized void removeInstance(StoreConfig storeConfig) {
        // The next getInstance for this URI then builds a new store instead of returning the old
        // one.
        sStores.remove(storeConfig.getStoreUri());
    }

    public static String createStoreUri(ServerSettings server) {
        if (server.type == ServerSettings.Type.MideaExchange) {
            return ExchangeStore.createUri(server);
        }
        throw new IllegalArgumentException("Unsupported store type " + server.type);
    }
}
