package com.branoro.chat;

import static org.junit.Assert.assertTrue;

import com.branoro.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Function;

import standin.CameraStandIn;

/** A text alice sends in a group reaches every member (a class of its own: the downloader's service serves one application a JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class GroupMessageScreenTest {
    private final AppDriver app = new ChatDriver();
    private Function<Object[], Object> bob;
    private Function<Object[], Object> carol;

    @Before
    public void setUp() throws Exception {
        GroupScreensTest.signIn(app);
        bob = ChatScreensTest.peer("bob");
        carol = ChatScreensTest.peer("carol");
    }

    @After
    public void tearDown() throws Exception {
        GroupScreensTest.backToMain(app);
    }

    @Test
    public void aMessageInTheGroupReachesEveryMember() throws Exception {
        GroupScreensTest.openGroup(app, bob, "Team A");
        app.type("edit_input_text", "hello team").tap("button_send");
        app.until(() -> GroupScreensTest.got(bob, "1/1 hello team ") && GroupScreensTest.got(carol, "1/1 hello team "));
        assertTrue(app.texts().contains("hello team"));
    }

}
