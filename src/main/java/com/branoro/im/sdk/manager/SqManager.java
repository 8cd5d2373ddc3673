/*
 * Declares a single source of int sequence numbers.
 */
package com.branoro.im.sdk.manager;

public interface SqManager {
    int generateSq();
}
