package com.branoro.core.function;

import com.branoro.model.OrganizationNode;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Tells whether a locally cached item is still fresh: its last fetch time (a Long in
 * milliseconds, or an OrganizationNode's timestamp) lies less than expireTime ms in the past.
 */
public class Verify<T> implements ObservableTransformer<T, Verify.Holder<T>> {

    private final long expireTime;

    /**
     * An int of milliseconds, so the most it can hold is about 24.8 days.
     */
    public Verify(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public ObservableSource<Holder<T>> apply(Observable<T> upstream) {
        return upstream.map(new Function<T, Holder<T>>() {
            @Override
            public Holder<T> apply(T source) throws Exception {
                long time = source instanceof OrganizationNode ? ((OrganizationNode) source).getTimestamp()
                        : source instanceof Long ? (Long) source : 0L;
                long age = System.currentTimeMillis() - time;
                // time > 0 rejects a missing timestamp, and age >= 0 rejects a time in the future.
                // Example: expireTime 60000 and a fetch 30s ago gives fresh.
                return new Holder<>(source, time > 0 && age >= 0 && age < expireTime);
            }
        });
    }

    public static class Holder<T> {
        private final T source;
        private final boolean effect;

        Holder(T source, boolean effect) {
            this.source = source;
            this.effect = effect;
        }

        public T getSource() {
            return source;
        }

        /**
         * True while the cached item is fresh, so no request is needed.
         */
        public boolean isEffect() {
            return effect;
        }
    }
}
