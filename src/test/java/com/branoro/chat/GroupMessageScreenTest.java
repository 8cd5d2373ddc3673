/*
 * Alice opens a group bob made and sends a text. The test waits until both bob's and carol's
 * received lines start with "1/1 hello team ", then checks that alice's own screen shows it.
 */
package com.branoro.chat;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CameraStandIn;

/** A text alice sends in a group reaches every member. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class GroupMessageScreenTest extends GroupScreenSetUp {
    @Test
    public void aMessageInTheGroupReachesEveryMember() throws Exception {
        openGroup("Team A");
        app.type("edit_input_text", "hello team").tap("button_send");
        app.until(() -> got(bob, "1/1 hello team ") && got(carol, "1/1 hello team "));
        assertTrue(app.texts().contains("hello team"));
    }
}
