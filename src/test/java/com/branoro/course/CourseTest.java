/*
 * Drives the course download screen and the course web plugin against the course server at SERVER.
 * Set-up starts the server and points the cache path at the app's cache. It then feeds the course
 * JSON to the plugin's courseDownLoad action and builds the download screen from the intent the
 * plugin started. waitDone polls the stored download record until its state is DONE, idling the
 * main looper between tries, and then lays out the list. One test downloads a web lesson and
 * checks it opens from a local index.html. The other resumes a half-written video from its stored
 * offset and checks that playback uses the local file.
 */
package com.branoro.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.branoro.course.bean.DownloadBean;
import com.branoro.course.database.CourseEntityDao;
import com.branoro.course.model.CourseEntityInfo;
import com.branoro.course.model.DownloadStateType;
import com.branoro.course.ui.DownloadActivity;
import com.branoro.course.ui.VideoPlayActivity;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.util.WebHelper;
import com.branoro.web.plugin.MideaCoursePlugin;

import org.apache.cordova.CordovaInterfaceImpl;
import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * Base address that get fetches from and that the lesson urls given to the plugin are built
     * on.
     */
    private static final String SERVER = "https://app.example:4433";
    private Context context;
    private DownloadActivity activity;
    private ExpandableListView list;
    private Activity web;
    /**
     * The plugin runs with a CordovaInterfaceImpl around a plain activity, so the screens it
     * starts are read from that activity's shadow.
     */
    private final MideaCoursePlugin plugin = new MideaCoursePlugin();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        // Points the static cache path at the application's cache directory before the plugin or
        // any download uses it.
        URL.CACHE_PATH = context.getCacheDir().getPath();
        web = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.cordova = new CordovaInterfaceImpl(web);
        plugin.execute("courseDownLoad", new JSONArray().put(new String(get("/mip-course/course?courseID=c1"), StandardCharsets.UTF_8)), null);
        // courseDownLoad starts DownloadActivity from the web activity; the test takes that
        // started intent and builds the screen from it.
        activity = Robolectric.buildActivity(DownloadActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.out_list);
    }

    @After
    public void tearDown() {
        // DownloadBean is obtained through getInstance, and destroying it after each test stops
        // downloads and state from carrying into the next one.
        DownloadBean.destroy();
    }

    private static byte[] get(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new java.net.URL(SERVER + path).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return StandIn.readAll(in);
        }
    }

    private CourseEntityInfo stored(String fileID) throws Exception {
        return CourseEntityDao.getInstance(context).query(fileID);
    }

    private Map<?, ?> extra(String fileID) throws Exception {
        String extra = stored(fileID).getExtra();
        // A record without extra yet reads as an empty map, so waitDone keeps polling instead of
        // failing on null.
        return extra == null ? new HashMap<>() : new Gson().fromJson(extra, Map.class);
    }

    private void waitDone(String fileID) throws Exception {
        // At most 250 tries of 20 ms, about five seconds. The state is compared as the text of
        // DONE's ordinal, because the extra JSON stores it that way.
        for (int i = 0; i < 250 && !String.valueOf(DownloadStateType.DONE.ordinal()).equals(extra(fileID).get("state")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out again makes the list build its rows, so getChildAt and the row
        // texts reflect the finished download.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void tappedLessonDownloadsUnzipsAndOpensLocally() throws Exception {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(activity.getString(R.string.out_ready_download),
                ((TextView) list.getChildAt(1).findViewById(R.id.progress)).getText().toString());
        // Row 1 showed the ready-to-download label; clicking it starts the download of c1-f1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        waitDone("c1-f1");
        // The local url can still be null when the state reaches DONE, so it is polled on its own,
        // up to 100 tries of 20 ms.
        for (int i = 0; i < 100 && DownloadBean.getInstance(context).getLocalUrl("c1-f1") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String local = DownloadBean.getInstance(context).getLocalUrl("c1-f1");
        // The lesson is unpacked on disk, so its local url is a file url ending in index.html; the
        // assertion message prints the url if it does not match.
        assertTrue(local, local.startsWith("file://") && local.endsWith(File.separator + "index.html"));
        long size = get("/course/c1-f1").length;
        // down_length holds the full byte count served for the lesson, and the row then shows that
        // count followed by B, for example 5120B for 5120 bytes.
        assertEquals(String.valueOf(size), extra("c1-f1").get("down_length"));
        assertEquals(size + "B", ((TextView) list.getChildAt(1).findViewById(R.id.progress)).getText().toString());
        // Once a local copy exists, playing the lesson from the web page opens the local file url
        // instead of the server url.
        plugin.execute("coursePlayerOnline", new JSONArray("[{fileID:'c1-f1',type:'html',url:'" + SERVER + "/course/c1-f1'}]"), null);
        assertEquals(local, shadowOf(web).getNextStartedActivity().getStringExtra(WebHelper.URL_EXTRA));
    }

    @Test
    public void pausedVideoResumesFromItsBytesOnDiskAndPlaysLocally() throws Exception {
        byte[] full = get("/course/c1-f2");
        DownloadBean bean = DownloadBean.getInstance(context);
        // Writes the first 100000 bytes where the download keeps c1-f2. The paused record then
        // notes 100000 of full.length bytes, so download must continue from that offset.
        try (FileOutputStream out = new FileOutputStream(bean.getFilePath("c1-f2"))) {
            out.write(full, 0, 100000);
        }
        CourseEntityInfo item = stored("c1-f2");
        bean.updateExtra(full.length, 100000, DownloadStateType.PAUSE, true, new com.branoro.course.event.CourseEvent.DownPauseEvent(item));

        bean.download(item);
        waitDone("c1-f2");
        byte[] onDisk = java.nio.file.Files.readAllBytes(bean.getCourseFile("c1-f2").toPath());
        // The finished file must equal the served bytes exactly; a restart from zero on top of the
        // partial file, or a wrong offset, would leave different bytes.
        assertTrue(Arrays.equals(full, onDisk));

        list.getChildAt(2).findViewById(R.id.play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Row 2 is c1-f2; its play button starts the player with the plain file path, and the
        // VideoView then gets that path as a file url.
        assertEquals(bean.getFilePath("c1-f2"), play.getStringExtra(VideoPlayActivity.EXTRA_URL));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.out_video_view);
        assertEquals("file://" + bean.getFilePath("c1-f2"), shadowOf(video).getVideoURIString());
        // With the file fully downloaded, online play through the plugin with type Video also
        // starts the player on the local path.
        plugin.execute("coursePlayerOnline", new JSONArray("[{fileID:'c1-f2',type:'Video',url:'" + SERVER + "/course/c1-f2'}]"), null);
        assertEquals(bean.getFilePath("c1-f2"), shadowOf(web).getNextStartedActivity().getStringExtra(VideoPlayActivity.EXTRA_URL));
    }
}
