/*
 * Debounces work per key. Each build() adds one to a counter for its key in a shared static map
 * and starts a one-shot RxJava timer. When a timer fires it takes one off the counter, and only
 * the timer that brings the count to zero runs the callback and removes the key. For example,
 * three builds with key "a" raise the count to 3; the first two timers leave 2 and then 1 and are
 * dropped, and the third reaches 0 and calls back once. isIdle tells whether any timer is still
 * pending for a key.
 */
package com.branoro.bean;

import com.branoro.common.sdk.log.MLog;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 刷新的bean
 */

public class RefreshBean {
    /**
     * Maps each key to the number of timers started but not yet fired; static, so every builder in
     * the process shares it.
     */
    private static ConcurrentHashMap<String, AtomicInteger> mRefreshCount = new ConcurrentHashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public interface Callback {
        void onResult();
    }

    public static class Builder {
        private String key;
        private long delay;//延时
        private TimeUnit unit;
        private Callback callback;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /**
         * 设置刷新时间
         */
        public Builder time(long delay, TimeUnit unit) {
            this.delay = delay;
            this.unit = unit;
            return this;
        }

        /**
         * 设置回调
         */
        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The key must be non-null, because ConcurrentHashMap rejects null keys. time() must also
         * be set before this call, since the timer needs a unit.
         */
        public void build() {
            AtomicInteger value = mRefreshCount.get(key);
            // The first request for a key starts from 0; later requests reuse the stored counter.
            if (value == null) {
                value = new AtomicInteger(0);
            }
            value.incrementAndGet();
            mRefreshCount.put(key, value);
            // Emits once after the delay; by default this runs on RxJava's computation scheduler,
            // so the callback runs off the main thread.
            Flowable.timer(delay, unit)
                    .map(new Function<Long, AtomicInteger>() {
                        @Override
                        public AtomicInteger apply(Long aLong) throws Exception {
                            // Reads the live counter when the timer fires, so it counts requests
                            // made after this one. If the key was removed meanwhile, the mapper
                            // returns null, which RxJava turns into an error.
                            return mRefreshCount.get(key);
                        }
                    })
                    .filter(new Predicate<AtomicInteger>() {
                        @Override
                        public boolean test(AtomicInteger atomicInteger) throws Exception {
                            // True only for the timer that takes the count to zero or below; all
                            // earlier timers are filtered out and do nothing.
                            boolean b = atomicInteger.decrementAndGet() <= 0;
                            if (!b) {
                                mRefreshCount.put(key, atomicInteger);
                            } else {
                                // Clamps a negative count back to 0 before the key is removed.
                                atomicInteger.set(0);
                                mRefreshCount.put(key, atomicInteger);
                            }
                            return b;
                        }
                    })
                    .subscribe(new Consumer<AtomicInteger>() {
                        @Override
                        public void accept(AtomicInteger atomicInteger) throws Exception {
                            // Removing the key makes isIdle true and lets the next build start a
                            // fresh count.
                            mRefreshCount.remove(key);
                            if (callback != null) {
                                callback.onResult();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors also drop the key, so the key does not stay busy forever.
                            mRefreshCount.remove(key);
                            MLog.e(throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * True when no entry exists or its count is 0 or less, meaning no timer is pending.
     */
    public static boolean isIdle(String key) {
        AtomicInteger atomicInteger = mRefreshCount.get(key);
        return atomicInteger == null || atomicInteger.get() <= 0;
    }
}
