package com.branoro.archive.archive;

import android.app.Activity;

import com.branoro.archive.bean.FileInfo;
import com.branoro.archive.bean.FileType;

/**
 * Picks the extractor for an archive by its type: zip through zip4j, rar and 7z through p7zip.
 * Dialogs and toasts of the extractors are shown on the activity set last.
 */
public class ArchiveManager {

    private static ArchiveManager instance;
    private Activity activity;

    public static synchronized ArchiveManager getInstance() {
        if (instance == null) {
            instance = new ArchiveManager();
        }
        return instance;
    }

    /**
     * The reference is kept until it is replaced. Each extraction uses whichever activity was set
     * when doUnArchive runs.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void doUnArchive(FileInfo fileInfo, String password, IArchiveListener listener) {
        // Only filezip goes to zip4j. Every other type, null included, goes to the rar and 7z
        // extractor.
        BaseArchive archive = fileInfo.getFileType() == FileType.filezip
                ? new ZipArchive(activity) : new RarAnd7ZipArchive(activity);
        // Called before extraction begins; listener must not be null.
        listener.onStartArchive();
        archive.doUnArchive(fileInfo, password, listener);
    }
}
