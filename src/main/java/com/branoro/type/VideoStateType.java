package com.branoro.type;

/**
 * Where a video message's video is.
 */
public enum VideoStateType {
    /**
     * A video message's video is in exactly one of these four states.
     */
    EXIST, DOWNLOAD, NO_EXIST, FILE_NO_PERMISSION
}
