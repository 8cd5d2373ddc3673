/*
 * Hands out sequence numbers cycling 2 to 0x7fff; on reaching 0x7fff the counter resets, next
 * returning 2.
 */
package com.branoro.im.sdk.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于生成一些算法(如sq)
 * 
 */
public class ProfileUtil {
	static AtomicInteger sq = new AtomicInteger(1);

	public synchronized static int incrementAndGet7f() {
		sq.compareAndSet(0x7fff, 1);
		return sq.incrementAndGet();
	}
}
