package com.branoro.commonui.event;

/**
 * An archive (zip, rar, 7z) to open: its path and the name to show.
 */
public class ArchiveEvent {

    private final String filePath;
    private final String displayName;

    public ArchiveEvent(String filePath, String displayName) {
        this.filePath = filePath;
        this.displayName = displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDisplayName() {
        return displayName;
    }
}
