/*
 * Carries a single public boolean result, set by the constructor.
 */
package com.branoro.im.sdk.events;

public class CheckFileExistEvent {

    public boolean result;
    public CheckFileExistEvent(boolean result){
        this.result = result;
    }
}
