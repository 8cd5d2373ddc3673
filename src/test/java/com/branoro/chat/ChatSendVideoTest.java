package com.branoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.branoro.activity.ChatActivity;
import com.branoro.bean.ChatBean;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.start.AppDriver;
import com.branoro.videorecord.record.CameraActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.OutputStream;
import java.util.function.Function;

/** A video recorded from the add panel's small-video item goes to bob with its cover (a class of its own: the SDK's file transfer keeps per-process state that a second application in the JVM does not get). */
@RunWith(RobolectricTestRunner.class)
public class ChatSendVideoTest {
    private final AppDriver app = new ChatDriver();

    @Test
    public void aVideoRecordedFromTheAddPanelGoesToBobWithItsCover() throws Exception {
        ChatScreensTest.signIn(app);
        Function<Object[], Object> bob = ChatScreensTest.peer("bob");
        ChatScreensTest.openChat(app, bob);
        app.tap("btn_add").tap("Small video").until(CameraActivity.class).tap("camera_video");
        // the device's recorder writes its video where it was asked to and hands back OK; its decoder gives length and first frame
        Intent asked = app.elsewhere.stream().filter(i -> MediaStore.ACTION_VIDEO_CAPTURE.equals(i.getAction())).findFirst().get();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.current().getContentResolver().openOutputStream(output)) {
            // Only the file's existence at the asked Uri matters; its 120,000 zero bytes are never
            // decoded.
            out.write(new byte[120_000]);
        }
        // The shadow retriever is keyed by path; this must be the external-cache file named by the
        // Uri's last segment, or no duration or frame is found.
        String video = new File(app.current().getExternalCacheDir(), output.getLastPathSegment()).getPath();
        // Milliseconds; the sent element must carry duration 3000.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(app.current()).receiveResult(asked, Activity.RESULT_OK, null);
        app.until(ChatActivity.class);
        String line = ChatScreensTest.bobGot(app, bob, output.getLastPathSegment());
        // The JSON sits between the line's first and last space, e.g. "x {..} y" gives "{..}".
        IMMessage.ElementVideo got = new Gson().fromJson(line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')), IMMessage.ElementVideo.class);
        assertTrue(line, got.coverFName.endsWith(".mp4.jpg") && got.duration == 3000);
        // Neither task id may still start with ChatBean.TASKID_PATTERN once bob has the message.
        assertFalse(line, got.taskId.startsWith(ChatBean.TASKID_PATTERN) || got.videoTaskId.startsWith(ChatBean.TASKID_PATTERN));
    }

    @Test
    public void aPhotoTakenWhileTheAppWasKilledStillComesBack() throws Exception {
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        camera.get().findViewById(com.branoro.videorecord.R.id.camera_photo).performClick();
        Intent asked = shadowOf(camera.get()).peekNextStartedActivityForResult().intent;
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's process dies while the device's camera is in front; the screen comes back from its saved state
        camera.recreate();
        try (OutputStream out = camera.get().getContentResolver().openOutputStream(output)) {
            out.write(new byte[1000]);
        }
        shadowOf(camera.get()).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(CameraActivity.RESULT_PICTURE, shadowOf(camera.get()).getResultCode());
        // The returned path must name the same file the camera was asked to write.
        assertEquals(output.getLastPathSegment(), new File(shadowOf(camera.get()).getResultIntent().getStringExtra("data_picture")).getName());
    }
}
