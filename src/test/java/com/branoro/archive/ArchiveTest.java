/*
 * Tests archive extraction and the file browser. Before each test a blank activity is registered
 * with the ArchiveManager singleton, and a temporary src folder is created holding docs/readme.txt
 * with five bytes of text. extract hands a FileInfo to doUnArchive, then settle pumps the main
 * looper until the listener's end callback sets ended or a dialog shows. The password dialog and
 * the error toast are driven through Robolectric's shadows. The remaining tests open a zip into
 * FileActivity, grant the storage permission it asks for, and list a folder whose file name
 * contains a percent sign.
 */
package com.branoro.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.branoro.archive.activity.FileActivity;
import com.branoro.archive.archive.ArchiveManager;
import com.branoro.archive.archive.IArchiveListener;
import com.branoro.archive.bean.FileInfo;
import com.branoro.archive.bean.FileType;
import com.branoro.archive.util.FileUtils;
import com.branoro.connect.R;
import com.branoro.start.AppDriver;
import com.branoro.start.StartTest;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The host activity for ArchiveManager; it is replaced before every test because the manager
     * is shared through getInstance.
     */
    private Activity activity;
    /**
     * Set only by the listener's onEndArchive; the tests read it to tell a finished extraction
     * from a rejected password.
     */
    private boolean ended;
    /**
     * The source folder; archives built from it are written to the temporary root, so extraction
     * lands in tmp/pack.
     */
    private File src;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the shared manager at this test's activity before any extraction runs.
        ArchiveManager.getInstance().setActivity(activity);
        src = tmp.newFolder("src");
        new File(src, "docs").mkdirs();
        Files.write(new File(src, "docs/readme.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
    }

    private FileInfo info(File archive, FileType type) {
        FileInfo info = new FileInfo();
        info.setFileName(archive.getName());
        info.setFileType(type);
        info.setAbsolutePath(archive.getPath());
        // The archive path is the file path with its last extension cut off: tmp/pack.zip gives
        // tmp/pack, which is where the tests look for docs/readme.txt.
        info.setArchivePath(archive.getPath().substring(0, archive.getPath().lastIndexOf('.')));
        return info;
    }

    private void extract(FileInfo info) throws InterruptedException {
        ArchiveManager.getInstance().doUnArchive(info, "", new IArchiveListener() {
            // Only onEndArchive matters; the start and progress callbacks are ignored.
            public void onStartArchive() { }
            public void onProgressArchive(int progress, int total) { }
            public void onEndArchive() { ended = true; }
        });
        // Stops on completion or on the first dialog, which is how an encrypted archive's password
        // prompt is caught.
        settle(() -> ended || ShadowDialog.getLatestDialog() != null);
    }

    /** Runs the main looper until done holds or a password error shows (5 s at most). */
    private void settle(BooleanSupplier done) throws InterruptedException {
        String error = activity.getString(R.string.archive_pwd_error);
        // 250 rounds of 20 ms make the 5000 ms cap. The loop stops early once done holds or the
        // latest toast shows the password error, so a wrong password returns without waiting out
        // the cap.
        for (int i = 0; i < 250 && !done.getAsBoolean() && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            // Idling runs tasks posted to the main looper, so callbacks and toasts delivered there
            // become visible.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File zip(String password) throws Exception {
        File archive = new File(tmp.getRoot(), "pack.zip");
        ZipParameters p = new ZipParameters();
        // A null password builds a plain zip; any other value turns on standard zip encryption
        // with that password.
        if (password != null) {
            p.setEncryptFiles(true);
            p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            p.setPassword(password);
        }
        // Adding the folder stores its entries under docs/, so extraction yields
        // pack/docs/readme.txt.
        new ZipFile(archive).addFolder(new File(src, "docs"), p);
        return archive;
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void encryptedZipAsksForPasswordAndRejectsWrongOne() throws Exception {
        // A wrong password must raise the error toast and leave ended false; the right one must
        // finish and close the dialog.
        extract(info(zip("s3cret"), FileType.filezip));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input_password);
        input.setText("wrong");
        dialog.findViewById(R.id.confirm_tv).performClick();
        settle(() -> ended);
        assertEquals(activity.getString(R.string.archive_pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ended);
        // Clears the old error so the next settle waits for the real outcome of the second
        // attempt.
        ShadowToast.reset();
        input.setText("s3cret");
        dialog.findViewById(R.id.confirm_tv).performClick();
        settle(() -> ended);
        assertTrue(ended);
        assertFalse(dialog.isShowing());
        assertEquals("hello", read(new File(tmp.getRoot(), "pack/docs/readme.txt")));
    }

    @Test
    public void sevenZipExtractsThroughP7zip() throws Exception {
        File archive = new File(tmp.getRoot(), "pack.7z");
        // Writes a 7z with one entry using commons-compress; the content is written explicitly and
        // not copied from the file.
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            SevenZArchiveEntry e = out.createArchiveEntry(new File(src, "docs/readme.txt"), "docs/readme.txt");
            out.putArchiveEntry(e);
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        // Same extract path with the file7z type; no password dialog is expected, so ended must be
        // true afterwards.
        extract(info(archive, FileType.file7z));
        assertTrue(ended);
        assertEquals("hello", read(new File(tmp.getRoot(), "pack/docs/readme.txt")));
    }

    @Test
    public void tappedZipOpensWhatWasExtractedFoldersWithCountsAndFilesInTheirViewer() throws Exception {
        com.branoro.me.MeSupport.setUp();
        // Read permission is granted up front so the file screen can list without prompting.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver app = StartTest.loggedIn(new AppDriver(), "alice", "alice123");
        File archive = zip(null);
        // Opening a zip by its path through FileUtils leads here to FileActivity showing the
        // extracted docs folder.
        FileUtils.openOtherFile(archive.getPath(), archive.getName(), app.current());
        app.until(FileActivity.class).until(() -> app.texts().contains("docs"));
        // docs holds one file, so its count reads "1 items"; the list of visible texts is the
        // failure message.
        assertTrue(app.texts().toString(), app.texts().contains("1 items"));
        app.tap("docs").until(() -> app.texts().contains("readme.txt"));
        // readme.txt holds "hello", five bytes, shown as "5 B".
        assertTrue(app.texts().toString(), app.texts().contains("5 B"));
        app.tap("readme.txt");
        // Tapping a file sends an intent outside the app; the first one recorded in app.elsewhere
        // must carry the text/plain type.
        assertEquals("text/plain", app.elsewhere.get(0).getType());
    }

    @Test
    public void grantingReadAccessInThePromptListsTheFolder() throws Exception {
        // Started without the permission, the activity requests it; the test grants exactly what
        // was asked and then replays the result callback.
        FileActivity files = Robolectric.buildActivity(FileActivity.class, new Intent(activity, FileActivity.class).putExtra("FILE_PATH", src.getPath())).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(files).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        files.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = files.findViewById(R.id.file_storage_list);
        // The listing may be filled after the callback, so the test waits for items; src holds
        // only docs, hence a count of one.
        settle(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aFolderWithALonePercentSignInAFileNameIsListed() throws Exception {
        // docs now holds readme.txt and 100%.txt, so the expected count is 2.
        Files.write(new File(src, "docs/100%.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        assertEquals(2, FileUtils.getInfoListFromPath(new File(src, "docs").getPath()).size());
    }
}
