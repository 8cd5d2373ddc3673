/*
 * Hands out sequence numbers from 2 to Short.MAX_VALUE, wrapping back to 2 after the maximum.
 */
package com.branoro.im.sdk.impl;

import com.branoro.im.sdk.manager.SqManager;

import java.util.concurrent.atomic.AtomicInteger;

public class SqManagerImpl implements SqManager {

    AtomicInteger sq = new AtomicInteger(1);

    @Override
    public synchronized int generateSq() {
        sq.compareAndSet(Short.MAX_VALUE, 1);
        return sq.incrementAndGet();
    }
}
