/*
 * Request body naming, by its id, the one message to fetch in full.
 */
package com.melletix.k9.mail.store.exchange.request;

public class FetchMessageRequest {
    private String itemId;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
