package com.branoro.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branoro.start.AppDriver;

import java.time.Duration;

/** AppDriver whose settling also lets the main thread's clock run, so frames lay out lists and delayed posts come. */
public class ChatDriver extends AppDriver {
    @Override
    public AppDriver settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            super.settle(10);
        } while (System.currentTimeMillis() < end);
        return this;
    }
}
