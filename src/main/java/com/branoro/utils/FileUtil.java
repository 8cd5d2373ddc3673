/*
 * Derives extensions and bare names from file names and paths, picks a display icon for a file,
 * and formats byte sizes as text. setIcon splits off the extension with getExtFromFilename and
 * looks it up, lowercased, in a static extension-to-drawable table that is filled once when the
 * class loads. Empty or unlisted extensions fall back to the unknown-file icon. The other name
 * helpers split on the last dot or the last path separator, and isVideoFile matches by name
 * suffix.
 */
package com.branoro.utils;

import android.support.annotation.DrawableRes;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.branoro.wrap.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

public class FileUtil {

    /**
     * Keys are lowercase extensions without the dot. getFileIcon lowercases its input before the
     * lookup, so a name such as REPORT.PDF still finds the pdf icon.
     */
    private static final Map<String, Integer> sFileExtToIcons = new ArrayMap<>();

    static {
        //文本类型的文件，统一使用 TXT 图片
        sFileExtToIcons.put("txt", R.drawable.mc_file_txt);
        sFileExtToIcons.put("log", R.drawable.mc_file_txt);
        //word文件
        sFileExtToIcons.put("doc", R.drawable.mc_file_word);
        sFileExtToIcons.put("docx", R.drawable.mc_file_word);
        sFileExtToIcons.put("rtf", R.drawable.mc_file_word);
        sFileExtToIcons.put("dot", R.drawable.mc_file_word);
        //excel文件
        sFileExtToIcons.put("xls", R.drawable.mc_file_excel);
        sFileExtToIcons.put("xlsx", R.drawable.mc_file_excel);
        sFileExtToIcons.put("xlt", R.drawable.mc_file_excel);
        //ppt文件
        sFileExtToIcons.put("dps", R.drawable.mc_file_ppt);
        sFileExtToIcons.put("ppt", R.drawable.mc_file_ppt);
        sFileExtToIcons.put("pptx", R.drawable.mc_file_ppt);
        sFileExtToIcons.put("pot", R.drawable.mc_file_ppt);
        sFileExtToIcons.put("pps", R.drawable.mc_file_ppt);
        //wps文件
        sFileExtToIcons.put("wps", R.drawable.mc_file_word);
        sFileExtToIcons.put("wpt", R.drawable.mc_file_word);
        //et文件
        sFileExtToIcons.put("et", R.drawable.mc_file_excel);
        sFileExtToIcons.put("ett", R.drawable.mc_file_excel);
        //压缩文件
        sFileExtToIcons.put("rar", R.drawable.mc_file_rar);
        sFileExtToIcons.put("zip", R.drawable.mc_file_zip);
        sFileExtToIcons.put("7z", R.drawable.mc_file_7z);
        sFileExtToIcons.put("gz", R.drawable.mc_file_gzip);
        sFileExtToIcons.put("tar", R.drawable.mc_file_tar);
        //图片文件
        sFileExtToIcons.put("bmp", R.drawable.mc_file_img);
        sFileExtToIcons.put("jpg", R.drawable.mc_file_img);
        sFileExtToIcons.put("jpeg", R.drawable.mc_file_img);
        sFileExtToIcons.put("png", R.drawable.mc_file_img);
        sFileExtToIcons.put("gif", R.drawable.mc_file_img);
        //video文件
        sFileExtToIcons.put("wmv", R.drawable.mc_file_video);
        sFileExtToIcons.put("rm", R.drawable.mc_file_video);
        sFileExtToIcons.put("rmvb", R.drawable.mc_file_video);
        sFileExtToIcons.put("avi", R.drawable.mc_file_video);
        sFileExtToIcons.put("mpg", R.drawable.mc_file_video);
        sFileExtToIcons.put("mpeg", R.drawable.mc_file_video);
        sFileExtToIcons.put("mp4", R.drawable.mc_file_video);
        sFileExtToIcons.put("3gp", R.drawable.mc_file_video);
        sFileExtToIcons.put("m4v", R.drawable.mc_file_video);
        sFileExtToIcons.put("mkv", R.drawable.mc_file_video);
        sFileExtToIcons.put("mov", R.drawable.mc_file_video);
        //音频类文件
        sFileExtToIcons.put("wav", R.drawable.mc_file_music);
        sFileExtToIcons.put("mp3", R.drawable.mc_file_music);
        sFileExtToIcons.put("wma", R.drawable.mc_file_music);
        sFileExtToIcons.put("mid", R.drawable.mc_file_music);
        sFileExtToIcons.put("midi", R.drawable.mc_file_music);
        sFileExtToIcons.put("amr", R.drawable.mc_file_music);
        sFileExtToIcons.put("amb", R.drawable.mc_file_music);
        sFileExtToIcons.put("aac", R.drawable.mc_file_music);
        sFileExtToIcons.put("ogg", R.drawable.mc_file_music);
        sFileExtToIcons.put("3gpp", R.drawable.mc_file_music);
        //其他类型文件
        sFileExtToIcons.put("psd", R.drawable.mc_file_ps);
        sFileExtToIcons.put("ai", R.drawable.mc_file_ai);
        sFileExtToIcons.put("pdf", R.drawable.mc_file_pdf);
        sFileExtToIcons.put("apk", R.drawable.mc_file_apk);
        sFileExtToIcons.put("exe", R.drawable.mc_file_exe);
        sFileExtToIcons.put("html", R.drawable.mc_file_html);
        sFileExtToIcons.put("htm", R.drawable.mc_file_html);
    }

    /**
     * 从文件名中获取扩展名
     */
    public static String getExtFromFilename(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int suffixPosition = fileName.lastIndexOf('.');
        // Splits on the last dot, so archive.tar.gz gives gz. A name ending in a dot gives the
        // empty string, and so does a name with no dot.
        return suffixPosition != -1 ? fileName.substring(suffixPosition + 1, fileName.length()) : "";
    }

    /**
     * 从文件名中获取文件名
     */
    public static String getNameFromFilename(String fileName) {
        // A name without a dot yields the empty string rather than the name itself. report.v2.pdf
        // yields report.v2.
        int suffixPosition = fileName.lastIndexOf('.');
        return suffixPosition != -1 ? fileName.substring(0, suffixPosition) : "";
    }

    /**
     * 从文件路径中获取文件名
     */
    public static String getFileNameFromPath(String path) {
        // Splits on the platform separator, which is / on Android. A bare name with no separator
        // yields the empty string.
        int suffixPosition = path.lastIndexOf(File.separator);
        return suffixPosition != -1 ? path.substring(suffixPosition + 1, path.length()) : "";
    }

    /**
     * 设置文件名称图标
     */
    public static void setIcon(String fileName, ImageView fileIcon) {
        String ext = getExtFromFilename(fileName);
        int resId = getFileIcon(ext);

        fileIcon.setImageResource(resId);
    }

    /**
     * 根据文件扩展名称来设置图标
     */
    @DrawableRes
    public static int getFileIcon(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return R.drawable.mc_file_unknown;
        }
        // Lowercasing makes the lookup case-insensitive. Any extension missing from the table gets
        // the unknown icon, just like an empty one.
        Integer i = sFileExtToIcons.get(ext.toLowerCase());
        if (i == null) {
            i = R.drawable.mc_file_unknown;
        }

        return i;
    }


    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // With no dot, or a dot as the last char, it returns the whole input, unlike
            // getExtFromFilename. For example, notes. returns notes. and notes returns notes.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;

    }

    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // The upper bound always holds for an index from lastIndexOf, so any dot counts.
            // .bashrc yields the empty string, and a name without a dot is returned whole.
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    public static String formatFileSize(long size){
        String fileSizeString;
        // The #.00 pattern always prints two decimals and drops a zero integer part, so 0 prints
        // as .00B and 512 as 512.00B.
        DecimalFormat df = new DecimalFormat("#.00");
        // Thresholds are 1024, 1024 squared and 1024 cubed. For example, 1536 falls in the second
        // branch: 1536/1024 = 1.5, printed as 1.50K.
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";//KB
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";//MB
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";//GB
        }
        return  fileSizeString;
    }


    /**
     * This list is separate from the icon table. wma and mid are listed here, although the icon
     * table maps them to the audio icon.
     */
    private static final String[] VIDEO_FILE_EXT = { "mp4", "avi", "wma", "rmvb", "rm",
            "3gp", "mid", "flash"};

    public static boolean isVideoFile(String fileName) {
        // 同时匹配以 .download 结尾的下载中文件
        for (int i = 0; i < VIDEO_FILE_EXT.length; i++) {
            // The suffix test is case-sensitive and needs no dot, so CLIP.MP4 does not match while
            // any name ending in the letters rm does.
            if (fileName.endsWith(VIDEO_FILE_EXT[i]) || fileName.endsWith(VIDEO_FILE_EXT[i] + ".download")) {
                return true;
            }
        }

        return false;
    }
}
