/*
 * Declares a TidInfo collection with add, clear and a receipt step.
 */
package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.TidInfo;

public interface TidManager {
    void add(TidInfo tid);

    void receipt();

    void clear();
}
