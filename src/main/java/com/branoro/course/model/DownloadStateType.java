package com.branoro.course.model;

/**
 * Download states; the ordinal is what a course file's extra stores.
 */
public enum DownloadStateType {
    /**
     * Stored by ordinal, so add new states only at the end; an unknown ordinal reads as START.
     */
    START, DOWNLOADING, PAUSE, DONE;

    public static DownloadStateType getType(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : START;
    }
}
