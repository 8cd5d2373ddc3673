/*
 * Drives BaseApplication's tracking of the app coming to the front and leaving it. Two plain
 * activities are started and then stopped, and a listener records the startup, foreground and
 * background events. The app moves to the background only when the last started activity stops.
 */
package com.drarezo.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branoro.commonui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Config swaps in App as the application, so RuntimeEnvironment.getApplication returns it and the
 * cast below holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLifecycleTest.App.class)
public class AppLifecycleTest {

    /**
     * reportException is given an empty body, so any exception reported during the test goes
     * nowhere.
     */
    public static class App extends BaseApplication {
        @Override
        public void reportException(Throwable throwable) {
        }
    }

    @Test
    public void appCallbacksHearStartupForegroundAndBackground() {
        App app = (App) RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // Each callback appends its event's name, so the order of events can be checked as a
        // single string.
        app.registerMcAppCallbacks(new McAppCallbacks() {
            @Override
            public void onAppStartup() {
                heard.add("startup");
            }

            @Override
            public void onAppForeground(long interval) {
                heard.add("foreground");
            }

            @Override
            public void onAppBackground(long interval) {
                heard.add("background");
            }
        });

        // setup takes each activity through create, start and resume. Starting the second activity
        // while the app is already in front adds no event.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(app.isAppBackground());
        // Stopping one of the two activities leaves the app in the foreground.
        first.stop();
        assertFalse(app.isAppBackground());
        second.stop();

        assertTrue(app.isAppBackground());
        // The app starts up once, comes to the front once and goes to the back once.
        assertEquals("[startup, foreground, background]", heard.toString());
    }
}
