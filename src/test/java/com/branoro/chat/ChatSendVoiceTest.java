package com.branoro.chat;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.AudioManager;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Function;

/** Held down on the record panel's button, the voice the microphone records goes to bob on release (a class of its own: the SDK's file transfer keeps per-process state that a second application in the JVM does not get). */
@RunWith(RobolectricTestRunner.class)
public class ChatSendVoiceTest {
    private final AppDriver app = new ChatDriver();

    /**
     * One touch event at the view's centre in window coordinates, sent through the current
     * activity so its own touch handling sees it.
     */
    private void press(int action, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        app.current().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }

    @Test
    public void aVoiceNoteHeldAndReleasedGoesToBob() throws Exception {
        ChatScreensTest.signIn(app);
        Function<Object[], Object> bob = ChatScreensTest.peer("bob");
        ChatScreensTest.openChat(app, bob);
        app.tap("btn_record");
        press(MotionEvent.ACTION_DOWN, app.find("view_press_speak"));
        // Read after the down press and written before the release, so the file is there when the
        // up press sends it.
        File recorded = new File(MIMClient.getManager(AudioManager.class).getAudioFilePath()); // what the microphone records
        Files.write(recorded.toPath(), new byte[6_000]);
        // Time passes between down and up, so the note has a held length.
        app.settle(1200);
        press(MotionEvent.ACTION_UP, app.find("view_press_speak"));
        // A voice note arrives at bob with sub-type 9 after "1/".
        assertTrue(ChatScreensTest.bobGot(app, bob, recorded.getName()).startsWith("1/9 "));
    }
}
