package com.branoro.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.branoro.start.AppDriver;

import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * AppDriver whose settling also lets the main thread's clock run, so frames lay out lists and
 * delayed posts come; a screen that set a result hands it to the one below when it closes.
 */
public class ChatDriver extends AppDriver {
    @Override
    public AppDriver settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Activity top = current();
            boolean closing = top.isFinishing();
            super.settle(10);
            ShadowActivity done = shadowOf(top);
            if (closing && current() != top && (done.getResultCode() != Activity.RESULT_CANCELED || done.getResultIntent() != null)) {
                shadowOf(current()).receiveResult(sent.getOrDefault(top, top.getIntent()), done.getResultCode(), done.getResultIntent());
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }
}
