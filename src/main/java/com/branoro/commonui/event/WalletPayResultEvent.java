/*
 * Holds a payment result string, set after construction through setResult.
 */
package com.branoro.commonui.event;

public class WalletPayResultEvent {

    private String result;

    public void setResult(String result) {
        this.result = result;
    }
}
