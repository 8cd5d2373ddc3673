package com.branoro.chat;

import android.os.Environment;

import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.activity.ChatActivity;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Function;

/** A file picked from the phone goes up the file socket; bob gets its message (a class of its own: the SDK's file transfer keeps per-process state that a second application in the JVM does not get). */
@RunWith(RobolectricTestRunner.class)
public class ChatSendFileTest {
    /**
     * A new driver per test instance; the class holds a single test, so the SDK's file-transfer
     * state is set up once.
     */
    private final AppDriver app = new ChatDriver();

    @Test
    public void aFilePickedFromThePhoneGoesToBob() throws Exception {
        // The file is written to external storage and the picker lists it from there, so the
        // storage is marked mounted before either happens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(Environment.getExternalStorageDirectory(), "report.txt").toPath(), new byte[70_000]);
        ChatScreensTest.signIn(app);
        Function<Object[], Object> bob = ChatScreensTest.peer("bob");
        ChatScreensTest.openChat(app, bob);
        app.tap("btn_file").until(FilePickerAcitivty.class);
        app.tap("picker_all").tap("report.txt").tap("file_picker_send").until(ChatActivity.class);
        ChatScreensTest.bobGot(app, bob, "report.txt");
        // The sent file's name shows in alice's own chat too, not only at bob's.
        app.until(() -> app.texts().contains("report.txt"));
    }
}
