package com.branoro.commonui.event;

import java.util.TreeMap;

/**
 * A lucky money payment to make through the wallet, with its request parameters.
 */
public class WalletPayLuckyMoneyEvent {

    private final TreeMap<String, String> map;

    public WalletPayLuckyMoneyEvent(TreeMap<String, String> map) {
        // The map is kept as given, not copied; as a TreeMap it orders its parameters by key.
        this.map = map;
    }

    public TreeMap<String, String> getMap() {
        return map;
    }
}
