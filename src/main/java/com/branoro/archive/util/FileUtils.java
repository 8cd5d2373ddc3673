/*
 * Builds FileInfo records for files and folders on disk, and opens a file with a viewer chosen by
 * its extension. getInfoListFromPath lists a folder and sorts its entries with FileComparator. It
 * then turns each entry into a FileInfo through getFileInfoFromPath, which uses isArchive to map a
 * supported extension to a FileType. openFile picks one of two opening paths based on the
 * application package name. One path is open, which starts named in-app components or unpacks
 * archives through ArchiveManager. The other is openOtherFile, which builds intents through
 * ChatUtil and posts an ArchiveEvent for archives.
 */
package com.branoro.archive.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.branoro.archive.activity.FileActivity;
import com.branoro.archive.archive.ArchiveManager;
import com.branoro.archive.archive.IArchiveListener;
import com.branoro.archive.bean.FileInfo;
import com.branoro.archive.bean.FileType;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.event.ArchiveEvent;
import com.branoro.connect.R;
import com.branoro.utils.ChatUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class FileUtils {

    // rar,zip,7z,txt,xlsx,xls,docx,doc,pdf,pptx,ppt,jpg,png,jpeg,bmp
    private static final String[] ARCHIVE_ARRAY = {"rar", "zip", "7z", "txt", "xlsx", "xls", "docx", "doc", "pdf", "pptx", "ppt", "jpg", "png", "jpeg", "bmp"};

    /**
     * Describes one path without opening the file. A folder gets folderEmpty, or folderFull with
     * its entry count when list() returns at least one name. A file gets its length and a FileType
     * derived from its extension.
     */
    public static FileInfo getFileInfoFromPath(String path) {
        FileInfo info = new FileInfo();
        File file = new File(path);
        info.setFileName(file.getName());
        info.setFilePath(file.getAbsolutePath());
        // Default that stays for any file whose extension isArchive does not recognise.
        info.setFileType(FileType.fileunknown);
        if (file.isDirectory()) {
            info.setFolder(true);
            info.setFileType(FileType.folderEmpty);
            // list() returns null when the folder cannot be read, and that case is treated like an
            // empty folder.
            String[] files = file.list();
            if (files != null && files.length > 0) {
                info.setSubCount(files.length);
                info.setFileType(FileType.folderFull);
            }
        } else {
            info.setFileLength(file.length());
            // type is the matched extension in lower case, or null when there is no match.
            String type = isArchive(file);//压缩标识
            if (!TextUtils.isEmpty(type)) {
                info.setFileType(FileType.filearchive);
                switch (type) {
                    case "rar":
                        info.setFileType(FileType.filerar);
                        break;
                    case "zip":
                        info.setFileType(FileType.filezip);
                        break;
                    case "7z":
                        info.setFileType(FileType.file7z);
                        break;
                    case "txt":
                        info.setFileType(FileType.filetxt);
                        break;
                    case "pdf":
                        info.setFileType(FileType.filepdf);
                        break;
                    case "xlsx":
                    case "xls":
                        info.setFileType(FileType.fileexcel);
                        break;
                    case "docx":
                    case "doc":
                        info.setFileType(FileType.fileword);
                        break;
                    case "pptx":
                    case "ppt":
                        info.setFileType(FileType.fileppt);
                        break;
                    case "jpg":
                    case "png":
                    case "jpeg":
                    case "bmp":
                        info.setFileType(FileType.fileimg);
                        break;
                }
            }
            // absolutePath keeps the path exactly as it was passed in, while filePath holds the
            // absolute form that File resolves.
            info.setAbsolutePath(path);//解压后要走的路径
            // Strips the extension, so /sdcard/a/photos.zip becomes /sdcard/a/photos.
            // String.replace removes every occurrence, so /x.zip/y.zip becomes /x/y.
            String archivePath = path.replace("." + type, "");
            try {
                // Turns %XX escapes into UTF-8 characters and "+" into a space, so "my+file%20a"
                // becomes "my file a". A malformed escape throws IllegalArgumentException, and the
                // path is then kept undecoded.
                archivePath=  URLDecoder.decode(archivePath,"utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            info.setArchivePath(archivePath);
        }
        return info;
    }

    /**
     * 判断文件扩展名是否在支持列表中，是则返回该扩展名，否则返回null
     */
    private static String isArchive(File file) {
        String name = file.getName();
        // With no '.', lastIndexOf returns -1 and the whole name is compared. For report.PDF the
        // compared suffix is pdf.
        name = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        for (String s : ARCHIVE_ARRAY) {
            if (name.equals(s)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns an empty list, never null, when the path is missing, is not a folder, is unreadable,
     * or when listFiles fails. Otherwise it returns one FileInfo per entry, in FileComparator
     * order.
     */
    public static List<FileInfo> getInfoListFromPath(String path) {
        List<FileInfo> infosList = new ArrayList<>();
        File file = new File(path);
        if (file.exists() && file.isDirectory() && file.canRead()) {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                Arrays.sort(fileList, new FileComparator());
                for (File item : fileList) {
                    infosList.add(getFileInfoFromPath(item.getPath()));
                }
            }
        }

        return infosList;
    }

    /**
     * Orders entries by getFileScore, highest first, then by name ignoring case. For example, a
     * visible folder (0x11) against a visible file (0x01) gives 0x01 - 0x11 = -16, so the folder
     * sorts first.
     */
    private static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            int com = getFileScore(f2) - getFileScore(f1);
            return com == 0 ? f1.getName().compareToIgnoreCase(f2.getName()) : com;
        }
    }

    // 目录优先，其次非隐藏文件
    private static int getFileScore(File file) {

        // The folder bit 0x10 outweighs the visibility bit 0x01. This gives the order visible
        // folder 0x11, hidden folder 0x10, visible file 0x01, hidden file 0x00. The values are
        // small, so the subtraction in compare cannot overflow.
        int score = 0;
        score |= (file.isDirectory() ? 0x10 : 0);
        score |= (!file.isHidden() ? 0x01 : 0);
        return score;
    }

    /**
     * Chooses the opener by a fixed substring of the application package name. A match goes
     * through getFileInfoFromPath and open; anything else goes to openOtherFile with the raw path.
     * fileName is used only on the second path, where it becomes the PDF title.
     */
    public static void openFile(String path,String fileName,Activity activity) {
        Context context = activity.getApplicationContext();
        if(context.getPackageName().contains("boe")){
            FileInfo fileInfo = FileUtils.getFileInfoFromPath(path);
            open(fileInfo,activity);
        }else {
            openOtherFile(path,fileName,activity);
        }

    }




    /**
     * Routes by the suffix of absolutePath. Document types start a named component with the path
     * in the FILE extra. Images start a picture viewer with a one-element urls array. Archives are
     * unpacked and then browsed in FileActivity. Any other suffix only shows a toast.
     */
    public static void open(FileInfo fileInfo, Activity activity) {
        String filepath = fileInfo.getAbsolutePath();
        // A path with no '.' gives an empty suffix. The result keeps the
        // dot, for example ".docx".
        int dot = filepath.lastIndexOf('.');
        String suffix = (dot >= 0 ? filepath.substring(dot) : "")
                .toLowerCase(Locale.US);
        Intent intent = new Intent();
        ComponentName cn = null;
        // Checks run from top to bottom, and .txt goes to the same component as Word files.
        if (suffix.endsWith(".doc") || suffix.endsWith(".docx")
                || suffix.endsWith(".txt")) {
            cn = new ComponentName(activity, "com.olivephone.WordActivity");
        } else if (suffix.endsWith(".xls") || suffix.endsWith(".xlsx")) {
            cn = new ComponentName(activity,
                    "com.olivephone.SpreadsheetActivity");
        } else if (suffix.endsWith(".ppt") || suffix.endsWith(".pptx")) {
            cn = new ComponentName(activity,
                    "com.olivephone.PresentationIMGActivity");
        } else if (suffix.endsWith(".pdf")) {
            cn = new ComponentName(activity, "com.olivephone.PDFActivity");
        } else if (suffix.endsWith(".png") || suffix.endsWith(".jpg") || suffix.endsWith(".jpeg") || suffix.endsWith(".bmp") || suffix.endsWith(".gif")) {
            String[] urls = new String[1];
            urls[0] = filepath;
            intent.setComponent(new ComponentName(activity, "com.branoro.activity.PicViewerActivity"));
            intent.putExtra("urls", urls);
            intent.putExtra("url_pos", 0);
            activity.startActivity(intent);
            // Returns here because the image intent has already been started. Falling through
            // would set a null cn on it and start it a second time.
            return;
        } else if (suffix.endsWith(".rar") || suffix.endsWith(".zip") || suffix.endsWith(".7z")) {
            // setActivity runs before doUnArchive, so the shared manager holds this activity for
            // the unpack.
            ArchiveManager.getInstance().setActivity(activity);
            ArchiveManager.getInstance().doUnArchive(fileInfo, "", new IArchiveListener() {
                @Override
                public void onStartArchive() {

                }

                @Override
                public void onProgressArchive(int percent, int fileCount) {

                }

                @Override
                public void onEndArchive() {

                    // Only onEndArchive acts. It opens FileActivity on archivePath, the
                    // extension-stripped and URL-decoded path built by getFileInfoFromPath.
                    activity.startActivity(
                            new Intent(activity, FileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("FILE_PATH", fileInfo.getArchivePath())
                                    .putExtra("DISPLAY_NAME", fileInfo.getFileName()));
                }
            });
            return;

        } else {
            // The suffix keeps its dot (for example .mp3) and is empty for a path with no dot.
            ToastBean.getInstance().showToast(activity.getString(R.string.check_file_type_access_err, suffix));
            return;
        }
        // Reached only from the four document branches, so cn is non-null here.
        intent.setComponent(cn);
        intent.putExtra("FILE", filepath);
        activity.startActivity(intent);
    }

    /**
     * Opens most types through intents built by ChatUtil. PDFs instead go to an in-app display
     * activity with fileName as the title. A missing file only shows a toast. Any other exception
     * is caught by the outer block, and its message is shown as a toast.
     */
    public static void openOtherFile(String file, String fileName, Context mContext) {
        File f = new File(file);
        if (!f.exists()) {
            ToastBean.getInstance().showToast(R.string.file_err_not_found);
            return;
        }
        try {
            // Takes the text after the last dot. A name ending in '.' gives an empty string. A
            // name with no dot gives the whole name, so README becomes readme.
            String end = f
                    .getName()
                    .substring(f.getName().lastIndexOf(".") + 1,
                            f.getName().length()).toLowerCase();
            // An empty extension falls back to the generic intent from ChatUtil.getAllIntent.
            if(TextUtils.isEmpty(end)){
                Intent intent = ChatUtil.getAllIntent(file);
                try {
                    // Above API 23 (M), the read grant is added so the receiving app may read the
                    // URI the intent carries.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastBean.getInstance().showToast(mContext.getString(R.string.check_file_type_access_err, end));
                    MLog.e(e);
                }
                return;
            }
            end = end.toLowerCase();
            Intent intent;
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                    || end.equals("xmf") || end.equals("ogg")
                    || end.equals("wav")) {
                intent = ChatUtil.getAudioFileIntent(file);
            } else if (end.equals("3gp") || end.equals("mp4")) {
                intent = ChatUtil.getAudioFileIntent(file);
            } else if (end.equals("jpg") || end.equals("gif")
                    || end.equals("png") || end.equals("jpeg")
                    || end.equals("bmp")) {
                intent = ChatUtil.getImageFileIntent(file);
            } else if (end.equals("apk")) {
                intent = ChatUtil.getApkFileIntent(file);
            } else if (end.equals("ppt") || end.equals("pptx")) {
                intent = ChatUtil.getPptFileIntent(file);
            } else if (end.endsWith("xls") || end.equals("xlsx")) {
                intent = ChatUtil.getExcelFileIntent(file);
            } else if (end.equals("doc") || end.equals("docx")) {
                intent = ChatUtil.getWordFileIntent(file);
            } else if (end.equals("pdf")) {
                intent = new Intent();
                ComponentName cn = new ComponentName(mContext, "com.branoro.activity.PdfDisplayActivity");
                intent.setComponent(cn);
                intent.putExtra("title", fileName);
                intent.putExtra("path", file);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (end.equals("chm")) {
                intent = ChatUtil.getChmFileIntent(file);
            } else if (end.equals("txt")) {
                intent = ChatUtil.getTextFileIntent(file, false);
            } else if (end.endsWith("rar") || end.endsWith("zip") || end.endsWith("7z")) {
                // Archives are not opened here. An ArchiveEvent with the path and name is posted
                // on the default EventBus, and the method returns without starting anything.
                EventBus.getDefault().post(new ArchiveEvent(file, f.getName()));
                return;
            } else {
                intent = ChatUtil.getAllIntent(file);
            }
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastBean.getInstance().showToast(mContext.getString(R.string.check_file_type_access_err, end));
                MLog.e(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastBean.getInstance().showToast(e.getMessage());
        }

    }
}
