/*
 * Checks that a file bob shares to a group can be downloaded and opened by alice from the group's
 * file list. Bob shares a file written in the app's cache, and that copy is then removed. Alice
 * opens the group's files, taps the entry and presses chat_file_save twice: once to confirm the
 * download, then, after the button reads Open, to send out a view intent. The intent's path and
 * the downloaded bytes are then checked.
 */
package com.branoro.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.branoro.activity.ChatFileActivity;
import com.branoro.activity.GroupChatFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import standin.CameraStandIn;

/** A file of the group's files, opened from their list, comes down and opens (a download: a class of its own). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class GroupFileDownloadScreenTest extends GroupScreenSetUp {
    @Test
    public void aGroupFileOpenedFromTheListComesDownAndOpens() throws Exception {
        String team = openGroup("Team I");
        File file = new File(app.current().getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "group notes".getBytes());
        bob.apply(new Object[]{"shareFile", team, file.getPath()});
        file.delete(); // both clients run in one app here: alice's copy must come down
        GroupChatFileActivity.start(app.current(), team);
        app.until(GroupChatFileActivity.class).until(() -> app.texts().contains("notes.txt")).tap("notes.txt").until(ChatFileActivity.class);
        // Intents leaving the app are appended to app.elsewhere, so recording its size lets
        // get(before) read the first intent raised by the Open tap.
        int before = app.elsewhere.size();
        app.tap("chat_file_save").tap("Confirm").until(() -> app.texts().contains("Open"));
        app.tap("chat_file_save").until(() -> app.elsewhere.size() > before);
        Intent view = app.elsewhere.get(before);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("/cache/MideaFileCache/notes.txt", view.getData().getPath());
        // The downloaded copy must hold exactly the bytes bob shared, although the source file was
        // deleted.
        assertEquals("group notes", new String(Files.readAllBytes(new File(app.current().getCacheDir(), "MideaFileCache/notes.txt").toPath())));
    }
}
