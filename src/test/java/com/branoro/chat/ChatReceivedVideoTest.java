package com.branoro.chat;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.branoro.connect.R;
import com.branoro.start.AppDriver;
import com.branoro.videorecord.record.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.Function;

/** A video bob sends shows in alice's chat with its cover; tapped, it comes down, and tapped again it plays (a class of its own: it downloads). */
@RunWith(RobolectricTestRunner.class)
public class ChatReceivedVideoTest {

    @Test
    public void aVideoFromBobDownloadsAndPlays() throws Exception {
        AppDriver app = new ChatDriver();
        ChatScreensTest.signIn(app);
        Function<Object[], Object> bob = ChatScreensTest.peer("bob");
        ChatScreensTest.openChat(app, bob);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // 120 000 bytes is shown as 120000 / 1024 = 117.1875, rounded to "117.19K".
        Files.write(video.toPath(), new byte[120_000]);
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        bob.apply(new Object[]{"sendFile", "video", "alice", video.getPath(), cover.getPath()});
        app.until(() -> app.current().findViewById(R.id.chat_video_thum) != null);
        video.delete(); // both run in one app here: alice's copy must come down
        // The first tap only downloads. The chat's text for the downloaded video shows when it is
        // done.
        app.until(() -> app.texts().contains("117.19K")).tap("chat_video_thum").until(() -> app.texts().contains("3''"));
        app.tap("chat_video_thum").until(VideoPlayerActivity.class);
        // The player gets a local path. Its length shows the whole file came down, not just the
        // cover.
        assertEquals(120_000, new File(app.current().getIntent().getStringExtra(VideoPlayerActivity.VIDEO_PATH)).length());
    }
}
