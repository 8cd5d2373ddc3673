/*
 * Uploads a text file and a 40 x 40 red PNG with MeSupport.upload after a login. It opens the text
 * and image viewers on URLs built from FILES plus each returned id. Each check waits until the
 * downloaded content is on screen: the text among the visible texts, and the image as a drawable
 * set on the view named image.
 */
package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.branoro.activity.ImageDisplayActivity;
import com.branoro.activity.TxtDisplayActivity;
import com.branoro.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The text and image screens show what they download.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    @Test
    public void textAndImageScreensShowWhatTheyDownload() throws Exception {
        loggedIn(app, "alice", "alice123");
        String text = MeSupport.FILES + MeSupport.upload("notes.txt", "Meeting at ten".getBytes("UTF-8"));
        app.open(new Intent(context, TxtDisplayActivity.class).putExtra(TxtDisplayActivity.TXT_URL, text)
                .putExtra(TxtDisplayActivity.TXT_IDENTIFIER, "notes").putExtra(TxtDisplayActivity.TXT_TITLE, "Notes"));
        app.until(() -> app.texts().contains("Meeting at ten"));
        String image = MeSupport.FILES + MeSupport.upload("red.png", MeSupport.picture());
        // The image screen takes plain extra keys, where the text screen is given
        // TxtDisplayActivity's constants.
        app.open(new Intent(context, ImageDisplayActivity.class).putExtra("imageUrl", image).putExtra("imageTitle", "Red"));
        app.until(() -> ((ImageView) app.find("image")).getDrawable() != null);
    }
}
