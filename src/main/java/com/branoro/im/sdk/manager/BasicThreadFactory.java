/*
 * Creates threads for an executor by taking each one from the JDK default factory, then renaming
 * it and setting its daemon flag. Configuration goes through the nested Builder, whose values are
 * copied into final fields, so a built factory does not change. One counter is shared by every
 * thread the factory makes.
 */
package com.branoro.im.sdk.manager;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 线程工厂：按 namingPattern（如 "IM-Thread-pool-%d"）给线程编号命名，可设为守护线程。
 */
public class BasicThreadFactory implements ThreadFactory {
    private final AtomicLong count = new AtomicLong();
    private final String namingPattern;
    private final boolean daemon;

    private BasicThreadFactory(Builder builder) {
        this.namingPattern = builder.namingPattern;
        this.daemon = builder.daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        // A null pattern keeps the default factory's name. Otherwise the counter is incremented
        // before formatting, so numbering starts at 1.
        if (namingPattern != null) {
            thread.setName(String.format(Locale.ROOT, namingPattern, count.incrementAndGet()));
        }
        // Always applied, so threads are non-daemon unless daemon(true) was set on the Builder.
        thread.setDaemon(daemon);
        return thread;
    }

    public static class Builder {
        private String namingPattern;
        private boolean daemon;

        public Builder namingPattern(String namingPattern) {
            this.namingPattern = namingPattern;
            return this;
        }

        public Builder daemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        public BasicThreadFactory build() {
            return new BasicThreadFactory(this);
        }
    }
}
