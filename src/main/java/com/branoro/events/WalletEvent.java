package com.branoro.events;

import com.branoro.commonui.model.H5WalletInfo;

/**
 * The end of logging in to the wallet: the page to open, or else the error.
 */
public class WalletEvent {
    /**
     * Set on success; otherwise error holds the reason.
     */
    public H5WalletInfo h5WalletInfo;
    public String error;
}
