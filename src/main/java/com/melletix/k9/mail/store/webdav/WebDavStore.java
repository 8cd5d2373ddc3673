package com.melletix.k9.mail.store.webdav;

import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.StoreConfig;

/** Stores reached over WebDAV, which authenticate as they connect rather than on a separate check. */
public abstract class WebDavStore extends RemoteStore {
    protected WebDavStore(StoreConfig storeConfig) {
        // Subclasses pass only the store config; the base class gets null for its second argument.
        super(storeConfig, null);
    }
}
