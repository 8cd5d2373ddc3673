/*
 * Two kinds of listing come from here. One is a media store cursor per category tab, where
 * DOCUMENT and ZIP use the shared files table filtered by extension and the others use their own
 * media tables. The other is a folder listing from java.io.File, where list applies the
 * hidden-file filter and puts folders before files, and each orderBy method supplies only the
 * order within each group. The remaining helpers turn a byte count into text and an extension into
 * an icon resource.
 */
package com.branoro.filepicker.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.branoro.filepicker.R;
import com.branoro.filepicker.type.CategoryType;
import com.branoro.filepicker.type.SortType;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Media store queries for the category tabs, folder listings in the three sort orders, and the
 * size text and icon of a file.
 */
public class PickerUtil {

    /**
     * Extensions matched by the DOCUMENT tab's query; getFileIcon gives each of them its own icon.
     */
    private static final String[] DOCUMENTS = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"};
    /**
     * Extensions matched by the ZIP tab's query.
     */
    private static final String[] ZIPS = {"zip", "rar", "7z"};
    /**
     * The same four column names are asked of the images, video, audio and files tables, so each
     * cursor has id, path, size and modification time in that order.
     */
    private static final String[] COLUMNS = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED};

    /**
     * The cursor belongs to the caller, who must close it; ContentResolver.query may also return
     * null.
     */
    public static Cursor query(Context context, CategoryType categoryType, SortType sortType) {
        Uri uri;
        String selection = null;
        String[] args = null;
        switch (categoryType) {
            case PICTURE:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case VIDEO:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case MUSIC:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                // DOCUMENT and ZIP both land here; any category not named above would be treated
                // as DOCUMENT.
                uri = MediaStore.Files.getContentUri("external");
                args = categoryType == CategoryType.ZIP ? ZIPS : DOCUMENTS;
                StringBuilder where = new StringBuilder();
                // Builds one "_data LIKE ?" per extension joined by OR. For ZIP that gives three
                // terms, with args "%.zip", "%.rar" and "%.7z". SQLite's LIKE ignores ASCII case,
                // so "A.ZIP" matches too.
                for (int i = 0; i < args.length; i++) {
                    where.append(i == 0 ? "" : " OR ").append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
                }
                selection = where.toString();
                // The static arrays are cloned before the "%." prefix is written, so DOCUMENTS and
                // ZIPS keep their bare extensions for the next query.
                args = args.clone();
                for (int i = 0; i < args.length; i++) {
                    args[i] = "%." + args[i];
                }
        }
        return context.getContentResolver().query(uri, COLUMNS, selection, args, sortOrder(sortType));
    }

    private static String sortOrder(SortType sortType) {
        switch (sortType) {
            case SIZE:
                return MediaStore.Files.FileColumns.SIZE + " DESC";
            case TIME:
                return MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
            default:
                // Name order sorts by the whole path, so the folder decides first: "/a/z.pdf"
                // comes before "/b/a.pdf". Both other orders put the largest or newest first.
                return MediaStore.Files.FileColumns.DATA + " COLLATE NOCASE";
        }
    }

    /**
     * Folders first, then files, each by name ignoring case.
     */
    public static List<File> orderByName(String path, boolean showHidden) {
        return list(path, showHidden, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });
    }

    /**
     * Folders first, then files, each from the largest.
     */
    public static List<File> orderByLength(String path, boolean showHidden) {
        return list(path, showHidden, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.length(), f1.length());
            }
        });
    }

    /**
     * Folders first, then files, each from the newest.
     */
    public static List<File> orderByDate(String path, boolean showHidden) {
        return list(path, showHidden, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
    }

    /**
     * listFiles returns null when the path is not a readable folder, and that gives an empty list
     * here. The result is a new ArrayList, so callers may change it.
     */
    private static List<File> list(String path, final boolean showHidden, final Comparator<File> order) {
        File[] files = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Hidden entries are dropped unless showHidden is set.
                return showHidden || !file.isHidden();
            }
        });
        if (files == null) {
            return new ArrayList<>();
        }
        // The array is copied because Arrays.asList is fixed-size.
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // A folder always sorts before a file whatever the order. Only entries of the same
                // kind reach the given comparator. Collections.sort is stable, so ties keep
                // listFiles' order.
                if (f1.isDirectory() != f2.isDirectory()) {
                    return f1.isDirectory() ? -1 : 1;
                }
                return order.compare(f1, f2);
            }
        });
        return list;
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, e.g. 1536 gives "1.50KB".
     */
    public static String formatFileSize(long length) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = length;
        int unit = 0;
        // Divides by 1024 until below 1024 or at TB. 1023 stays "1023B", 1048576 gives "1.00MB",
        // and 2^50 stops at TB as "1024.00TB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Plain bytes are printed as the integer, so a negative length gives its digits plus "B".
        // Larger units get two decimals with the default locale's separator.
        return (unit == 0 ? String.valueOf(length) : new DecimalFormat("0.00").format(size)) + units[unit];
    }

    /**
     * The text after the last dot, in lower case; empty when the name has none.
     */
    public static String getExtensionName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // "x.tar.GZ" gives "gz", "README" gives "", and ".nomedia" gives "nomedia". Locale.US
        // keeps lower-casing the same in every locale.
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Matches lower-case suffixes only, so pass getExtensionName's result. Anything unlisted,
     * including "", gets the unknown icon, and a null suffix throws NullPointerException in the
     * switch.
     */
    public static int getFileIcon(String suffix) {
        switch (suffix) {
            case "doc":
            case "docx":
                return R.drawable.mc_file_word;
            case "xls":
            case "xlsx":
                return R.drawable.mc_file_excel;
            case "ppt":
            case "pptx":
                return R.drawable.mc_file_ppt;
            case "pdf":
                return R.drawable.mc_file_pdf;
            case "txt":
                return R.drawable.mc_file_txt;
            case "zip":
                return R.drawable.mc_file_zip;
            case "rar":
                return R.drawable.mc_file_rar;
            case "7z":
                return R.drawable.mc_file_7z;
            case "apk":
                return R.drawable.mc_file_apk;
            case "html":
            case "htm":
                return R.drawable.mc_file_html;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.mc_file_img;
            case "mp3":
            case "wav":
            case "m4a":
            case "amr":
                return R.drawable.mc_file_music;
            case "mp4":
            case "3gp":
            case "avi":
            case "mkv":
                return R.drawable.mc_file_video;
            default:
                return R.drawable.mc_file_unknown;
        }
    }
}
