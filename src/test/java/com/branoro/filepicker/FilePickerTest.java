/*
 * Robolectric tests of the file picker. They cover PickerUtil's sorted listings of a small
 * external-storage tree, the category tab filled from an in-memory media-store table, the picker
 * activity's selection limit and the result it returns, and a full pick started from a chat
 * screen. Before each test, files() builds the tree: a Docs folder holding b.pdf, plus a.docx,
 * c.zip and .hidden.txt at the root, each with a set size and modification time. Tests click
 * views, then call measure and layout on each RecyclerView so that getChildAt returns rows.
 */
package com.branoro.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.activity.ChatActivity;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.model.FileEvent;
import com.branoro.filepicker.type.SortType;
import com.branoro.filepicker.utils.PickerUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.me.MeSupport;
import com.branoro.start.AppDriver;
import com.branoro.start.StartTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    /**
     * External storage directory, set in files() before each test; every path in the tests is
     * resolved against it.
     */
    private File root;

    /** The framework's media store, as a table the app's own SQL runs on. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Memory-only database created in onCreate; its rows exist only as long as this provider
         * instance.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns match what the category test inserts: _data is the absolute path, _size
            // is bytes, and date_modified is seconds.
            db.execSQL("create table files (_id integer primary key, _data text, _size integer, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The uri is ignored, so every query reads the files table. Projection, selection,
            // arguments and sort order are passed through unchanged, with no grouping.
            return db.query("files", p, s, a, null, null, o);
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // Returns the uri it was given rather than a row uri; the tests never read the return
            // value.
            db.insert("files", null, v);
            return uri;
        }

        public String getType(Uri uri) { return null; }
        /**
         * Delete and update change nothing and report zero rows.
         */
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void files() throws Exception {
        // Reports storage as mounted, so any code that checks the storage state before listing
        // files sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        // Sizes and times drive the sort assertions. At the root, a.docx is 100 bytes at 3000 s,
        // c.zip is 200 bytes at 1000 s, and the hidden file is 10 bytes.
        write(new File(root, "Docs/b.pdf"), 300, 2000);
        write(new File(root, "a.docx"), 100, 3000);
        write(new File(root, "c.zip"), 200, 1000);
        write(new File(root, ".hidden.txt"), 10, 1000);
    }

    /**
     * Writes size zero bytes, then sets the time. The order matters, because writing the file
     * afterwards would reset the modification time to now.
     */
    private static void write(File f, int size, long time) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // time is in seconds and setLastModified takes milliseconds, so 3000 becomes 3,000,000 ms.
        f.setLastModified(time * 1000);
    }

    private List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        return names;
    }

    @Test
    public void phoneListSortsFoldersFirstAndHidesHiddenFiles() {
        String path = root.getPath();
        // The folder comes first, then files by name. With false, the dot-file is left out.
        assertEquals(Arrays.asList("Docs", "a.docx", "c.zip"), names(PickerUtil.orderByName(path, false)));
        // c.zip (200 bytes) comes before a.docx (100 bytes), so larger files come first; the
        // folder still leads.
        assertEquals(Arrays.asList("Docs", "c.zip", "a.docx"), names(PickerUtil.orderByLength(path, false)));
        // a.docx (3000 s) comes before c.zip (1000 s), so newer files come first.
        assertEquals(Arrays.asList("Docs", "a.docx", "c.zip"), names(PickerUtil.orderByDate(path, false)));
        assertTrue(names(PickerUtil.orderByName(path, true)).contains(".hidden.txt"));
        // 1536 / 1024 = 1.5, shown with two decimals and a KB suffix.
        assertEquals("1.50KB", PickerUtil.formatFileSize(1536));
    }

    @Test
    public void categoryTabListsDocumentsFromMediaStore() {
        // Registers the provider under the "media" authority that MediaStore content URIs use, so
        // the app's media queries reach this table.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (String name : new String[]{"a.docx", "Docs/b.pdf", "c.zip"}) {
            File f = new File(root, name);
            ContentValues v = new ContentValues();
            v.put("_data", f.getPath());
            v.put("_size", f.length());
            // Converted to seconds to match the media store's date_modified column; the hidden
            // file is never inserted.
            v.put("date_modified", f.lastModified() / 1000);
            media.insert(Uri.EMPTY, v);
        }
        FilePickerAcitivty activity = Robolectric.buildActivity(FilePickerAcitivty.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.category_commom_view);
        // The adapter stays empty until loading finishes. Each round advances the main looper by
        // 20 ms and yields the thread, for up to 100 rounds, and stops as soon as any item
        // appears.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.yield();
        }
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Two of the three inserted rows are expected in this tab, with a.docx in the first row.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.file_picker_item_name);
        assertEquals("a.docx", first.getText().toString());
    }

    /**
     * A new test instance is created for each test method, so this list starts empty in every
     * test.
     */
    private final List<FileEvent> events = new ArrayList<>();

    /**
     * Called by EventBus for each FileEvent posted while this instance is registered.
     */
    @Subscribe
    public void onEvent(FileEvent event) {
        events.add(event);
    }

    @Test
    public void pickedPathsGoBackToTheCallerWithinTheLimit() {
        // NUMBER caps the selection at one file.
        Intent intent = new Intent().putExtra("NUMBER", 1);
        ActivityController<FilePickerAcitivty> c = Robolectric.buildActivity(FilePickerAcitivty.class, intent).setup();
        FilePickerAcitivty activity = c.get();
        activity.findViewById(R.id.picker_all).performClick();
        RecyclerView list = activity.findViewById(R.id.phone_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Rows follow name order: 0 is Docs, 1 is a.docx, 2 is c.zip. Selecting a.docx uses up the
        // limit of one, so tapping c.zip is expected to show the activity's toastStr instead of
        // selecting it.
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        assertEquals(activity.toastStr, ShadowToast.getTextOfLatestToast());
        // Tapping the Docs folder changes the listing, so the list is laid out again before the
        // dir list's item count is checked.
        list.getChildAt(0).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.dir_recycler_view)).getAdapter().getItemCount());
        // Registered only around the send click, so the first event recorded is the one the send
        // posts.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.file_picker_send).performClick();
        EventBus.getDefault().unregister(this);
        String picked = new File(root, "a.docx").getPath();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The selection survives moving into Docs: the result still holds only a.docx, under the
        // DATA extra.
        assertEquals(Arrays.asList(picked), shadowOf(activity).getResultIntent().getStringArrayListExtra(FilePickerAcitivty.DATA));
        // The event carries the same selection as a JSON array of quoted paths.
        assertEquals("[\"" + picked + "\"]", events.get(0).getJson());
    }

    @Test
    public void chatFileButtonPicksAFileAndTheChatSendsIt() throws Exception {
        MeSupport.setUp();
        // Grants storage read permission up front so the picker can list files without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver app = StartTest.loggedIn(new AppDriver(), "alice", "alice123");
        // Chat id for the bob and alice pair, used both to open the chat and to look up its last
        // message.
        String sid = MIMClient.getManager(SidManager.class).getChatSid("bob", "alice");
        app.open(ChatActivity.intent(app.current()).sid(sid).uid("bob").name("Bob").get());
        Activity chat = app.current();
        ((CheckBox) chat.findViewById(android.R.id.content).findViewById(com.branoro.connect.R.id.btn_file)).setChecked(true);
        // Waits 300 ms, waits for the picker to open, switches to the full listing, then polls
        // until a.docx is visible.
        app.settle(300).until(FilePickerAcitivty.class).tap("picker_all").until(() -> app.texts().contains("a.docx"));
        app.tap("a.docx").tap("file_picker_send");
        // Passes once the chat screen is current again and the chat's last stored message body
        // contains the quoted file name.
        app.until(() -> {
            IMMessage sent = MIMClient.getManager(MessageManager.class).queryLast(sid);
            return app.current() == chat && sent != null && sent.getBody().contains("\"a.docx\"");
        });
    }
}
