package com.branoro.me;

import static com.branoro.start.StartTest.submit;
import static com.branoro.start.StartTest.toLogin;
import static org.junit.Assert.assertFalse;

import com.branoro.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A forced update, offered by the main screen's check after the organization sync, can't be refused.
 * A class of its own: FileDownloader (the sync's download) stays bound to a JVM's first app.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    @Test
    public void aForcedUpdateIsOfferedAtTheStartWithoutCancel() throws Exception {
        // Publishes a forced update (true) for the main screen's check to find.
        UpdateTest.publish(true);
        submit(toLogin(app), "alice", "alice123", true);
        // The expected text includes the newline between version line and notes.
        app.until(() -> app.texts().contains("Version 9.0.0 is available\nFaster"));
        // With no Cancel button, the dialog offers no way to refuse the update.
        assertFalse(app.texts().contains("Cancel"));
    }
}
