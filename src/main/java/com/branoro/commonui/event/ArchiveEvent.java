package com.branoro.commonui.event;

/**
 * Asks for an archive file to be extracted and its content shown under the given name.
 */
public class ArchiveEvent {

    private String filePath;
    private String displayName;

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
