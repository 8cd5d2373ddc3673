/*
 * Tests helper utilities on their own. The saved-password cipher must round trip, and it must
 * return null for text it cannot read and for null. The key-based cipher must recover text only
 * with the key it used. Download naming must add a counter to avoid files already present.
 * Deleting a folder's contents must keep the folder. Unzipping must refuse an entry that would
 * land outside the target folder.
 */
package com.branoro.common.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoundationUtilTest {

    @Test
    public void savedPasswordRoundTripsAndForeignTextGivesNull() {
        String stored = AlgorithmUtil.MdCipher.encryptString("s3cret");
        assertNotEquals("s3cret", stored);
        assertEquals("s3cret", AlgorithmUtil.MdCipher.decryptString(stored));
        // Text that was never produced by encryptString gives null instead of throwing.
        assertNull(AlgorithmUtil.MdCipher.decryptString("not a cipher text"));
        assertNull(AlgorithmUtil.MdCipher.decryptString(null));
    }

    @Test
    public void loginPasswordDecryptsOnlyWithTheSameKey() {
        String sent = AlgorithmUtil.DES.encryptString("appkey-1", "pa55");
        assertEquals("pa55", AlgorithmUtil.DES.decryptString("appkey-1", sent));
        // A different key must not give back the original text, whether it yields other text or
        // null.
        assertNotEquals("pa55", AlgorithmUtil.DES.decryptString("appkey-2", sent));
    }

    @Test
    public void downloadNameAvoidsFilesAlreadyThere() throws IOException {
        File dir = Files.createTempDirectory("dl").toFile();
        assertEquals("a.pdf", FileUtil.getDownloadFileName(dir.getPath(), "a.pdf"));
        new File(dir, "a.pdf").createNewFile();
        new File(dir, "a(1).pdf").createNewFile();
        // With a.pdf and a(1).pdf present, the counter in parentheses before the extension rises
        // to the first free value, 2.
        assertEquals("a(2).pdf", FileUtil.getDownloadFileName(dir.getPath(), "a.pdf"));

        // With false as the second argument, the folder itself stays; the two checks below show it
        // survives with no entries.
        FileUtil.deleteFile(dir.getPath(), false);
        assertTrue(dir.exists());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void zipEntryLeavingTheFolderIsRefused() throws IOException {
        File zip = File.createTempFile("evil", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name climbs one level above the destination, so unZipFile must throw an
            // IOException and write nothing beside the target folder.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
        }
        File dest = Files.createTempDirectory("unzip").toFile();
        assertThrows(IOException.class, () -> ZipUtils.unZipFile(zip, dest));
        assertFalse(new File(dest.getParentFile(), "escaped.txt").exists());
    }
}
