package com.branoro.model;

import com.branoro.type.VideoStateType;

/**
 * Where a video message's video is: on the device (with its path), downloading (with its
 * progress, 0 to 1), not downloaded, or refused by the file server.
 */
public class VideoState {
    /**
     * A new state reads as not downloaded until set.
     */
    private VideoStateType stateType = VideoStateType.NO_EXIST;
    private String videoPath;
    /**
     * Download progress from 0 to 1, meaningful only while downloading.
     */
    private float process;

    public VideoStateType getStateType() {
        return stateType;
    }

    public void setStateType(VideoStateType stateType) {
        this.stateType = stateType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setProcess(float process) {
        this.process = process;
    }
}
