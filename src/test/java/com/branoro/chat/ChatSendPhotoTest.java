package com.branoro.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.branoro.activity.ChatImageSelectorActivity;
import com.branoro.activity.ChatActivity;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.util.function.Function;

/** A photo taken with the chat's camera button is confirmed on the picture screen and goes to bob (a class of its own: the SDK's file transfer keeps per-process state that a second application in the JVM does not get). */
@RunWith(RobolectricTestRunner.class)
public class ChatSendPhotoTest {
    private final AppDriver app = new ChatDriver();

    @Test
    public void aPhotoTakenWithTheCameraGoesToBob() throws Exception {
        ChatScreensTest.signIn(app);
        Function<Object[], Object> bob = ChatScreensTest.peer("bob");
        ChatScreensTest.openChat(app, bob);
        app.tap("btn_camera");
        // the device's camera app writes its picture where it was asked to and hands back OK
        Intent asked = app.elsewhere.stream().filter(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())).findFirst().get();
        // The picture goes to the uri the app put in EXTRA_OUTPUT, since that is where the app
        // reads it back from.
        try (OutputStream out = app.current().getContentResolver().openOutputStream(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result goes to the activity now showing, which is the one that asked for the
        // capture.
        shadowOf(app.current()).receiveResult(asked, Activity.RESULT_OK, null);
        app.until(ChatImageSelectorActivity.class).tap("send").until(ChatActivity.class);
        // Bob's received line starts with "1/" and a sub-type value; 8 is the one this photo must
        // carry.
        assertTrue(ChatScreensTest.bobGot(app, bob, ".jpg").startsWith("1/8 "));
    }
}
