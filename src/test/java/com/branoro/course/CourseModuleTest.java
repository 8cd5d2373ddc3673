package com.branoro.course;

import static com.branoro.fragment.AppsTabTest.appsTab;
import static com.branoro.fragment.ModuleOpenTest.opened;

import com.branoro.activity.ModuleWebActivity;
import com.branoro.course.ui.DownloadActivity;
import com.branoro.course.ui.VideoPlayActivity;
import com.branoro.me.MeSupport;
import com.branoro.start.AppDriver;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The courses module of the apps tab: its page's calls open a course's downloads and play a lesson. */
@RunWith(RobolectricTestRunner.class)
public class CourseModuleTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void theModulesPageOpensTheDownloadsAndPlaysALesson() throws Exception {
        MeSupport.setUp();
        // Opens the Courses entry of the apps tab as bob, so the cordova calls below run on the
        // module's page.
        opened(appsTab(app, "bob", "bob123"), "Courses", "com.app.courses");
        // The page's script fetches the course from the course server and hands it over.
        String course = new OkHttpClient().newCall(new Request.Builder().url(MeSupport.SERVER + "mip-course/course?courseID=c1").build())
                .execute().body().string();
        // courseDownLoad takes the course JSON as its single argument and opens the downloads
        // screen.
        app.cordova("MideaCourse", "courseDownLoad", new JSONArray().put(course).toString()).until(DownloadActivity.class)
                .until(() -> app.texts().contains("Lesson 2: Video"));
        // Playing a lesson of type "video" by its server URL opens the video player.
        app.back().until(ModuleWebActivity.class).cordova("MideaCourse", "coursePlayerOnline",
                "[{\"fileID\":\"c1-f2\",\"type\":\"video\",\"filename\":\"Lesson 2: Video\",\"url\":\"" + MeSupport.SERVER + "course/c1-f2\"}]")
                .until(VideoPlayActivity.class);
    }
}
