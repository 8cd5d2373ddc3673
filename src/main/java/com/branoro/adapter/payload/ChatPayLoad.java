package com.branoro.adapter.payload;

/**
 * The part of a chat row that changed: its read receipts, its sending state, or a transfer's
 * progress.
 */
public enum ChatPayLoad {
    /**
     * One progress value per transfer kind: image, video and file.
     */
    READ_STATUS, SEND_STATUS, IMAGE_PROCESS, VIDEO_PROCESS, FILE_PROCESS
}
