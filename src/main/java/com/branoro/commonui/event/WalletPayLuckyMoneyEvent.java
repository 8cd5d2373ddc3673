package com.branoro.commonui.event;

import java.util.TreeMap;

/**
 * Asks the wallet to take payment for a lucky money packet: either the wallet page to open ("url"
 * and its form "param") or the packet to pay for (packId, type, message, amount in fen,
 * timeoutSec).
 */
public class WalletPayLuckyMoneyEvent {
    private final TreeMap<String, String> map;

    public WalletPayLuckyMoneyEvent(TreeMap<String, String> map) {
        this.map = map;
    }

    public TreeMap<String, String> getMap() {
        return map;
    }
}
