/*
 * Drives the signed-in app from the Me tab into the feedback screen. Typing the command text into
 * the feedback input must open a dialog. In the first test, clearing the input brings back the
 * templates, and a ticked template is committed and then appears in the admin feedback listing. In
 * the second test, confirming the dialog opens the developer menu, whose Glide clear must raise
 * its success toast.
 */
package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.branoro.activity.FeedbackActivity;
import com.branoro.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback: the templates of the app server, sending one, and the developer menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver and no
     * screen state carries over.
     */
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so each one starts from what MeSupport.setUp() prepares.
     */
    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    @Test
    public void feedbackSendsTheTickedTemplateAndTheCommandOpensTheDeveloperMenu() throws Exception {
        loggedIn(app, "alice", "alice123").tap("me_rbtn").tap("nav_feedback").until(FeedbackActivity.class);
        // settle(300) gives the input handler time to react to the command before the dialog is
        // checked; the assertion message dumps the screen texts so a failure shows what appeared
        // instead.
        app.type("input_feedback", "midea-command").settle(300);
        assertTrue(app.texts().toString(), app.dialog() != null);
        app.dialog().dismiss();
        // Emptying the input brings the template list back; the wait ends only once the template
        // text is on screen.
        app.type("input_feedback", "").until(() -> app.texts().contains("Messages arrive late"));
        ((CheckBox) app.find("Messages arrive late")).setChecked(true);
        // Polls the admin feedback endpoint until the ticked template's text appears there, so the
        // check follows the server rather than the screen.
        app.tap("commit").until(() -> MeSupport.admin("mam-api/admin/feedback", null, null).toString().contains("Messages arrive late"));
    }

    @Test
    public void theDeveloperMenusGlideClearClearsBothCachesAndSaysSo() throws Exception {
        loggedIn(app, "alice", "alice123").tap("me_rbtn").tap("nav_feedback").until(FeedbackActivity.class);
        app.type("input_feedback", "midea-command").settle(300);
        // OK on the command dialog opens the developer menu; the wait passes only when the latest
        // toast equals the exact success text.
        app.tap("OK").until(() -> app.texts().contains("Glide clear")).tap("Glide clear")
                .until(() -> "Glide clearMemory and clearDiskCache successfully!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
