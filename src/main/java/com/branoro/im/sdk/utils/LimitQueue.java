/*
 * Concurrent queue that trims from its head after every offer.
 */
package com.branoro.im.sdk.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 定长队列：超过容量时丢弃最早的元素。
 */
public class LimitQueue<E> extends ConcurrentLinkedQueue<E> {
    private final int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean offer(E e) {
        boolean added = super.offer(e);
        // Trimming happens after the add, so with a limit of 2 holding a and b, offering c leaves
        // b and c.
        while (size() > limit) {
            poll();
        }
        return added;
    }
}
